/*
 * Describes a freight payment that carries only a cost and a mall order number, with beans, book
 * name and item id fixed at zero or empty.
 */
package com.ralrodex.cm.business.plugin.pay.info

class FreightPayInfo(private val costMoney: Double, val mallOrderNum: String) : BasePayInfo() {
    override fun getCost(): Double = this.costMoney

    override fun getBeans(): Int = 0

    override fun getBookName(): String = ""

    override fun getItemId(): String = ""
}
