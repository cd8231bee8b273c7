/*
 * Recommendation module type adding nothing to RecoBaseBean; its class alone tells it apart.
 */
package com.teltaza.ebk.provider.api.bean.comic;

public class RecoGridBean extends RecoBaseBean {

}
