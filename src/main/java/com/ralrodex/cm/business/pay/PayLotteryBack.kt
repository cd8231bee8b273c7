/*
 * Declares the PayLotteryBack class, which has no members or body.
 */
package com.ralrodex.cm.business.pay

class PayLotteryBack
