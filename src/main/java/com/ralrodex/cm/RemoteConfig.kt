/*
 * Fetches a user pendant icon URL in the background and caches it for later lookup. Until the
 * consumer stores the "icon" field, getUserPendantUrl returns an empty string. Any type other than
 * 4 always gets an empty string.
 */
package com.ralrodex.cm

import com.teltaza.base.data.base.Dict
import com.teltaza.ebk.provider.api.ApiServices
import io.reactivex.functions.Consumer

object RemoteConfig {
    private const val USER_PENDANT_TYPE = 4

    private var mUserPendantUrl: String = ""

    fun initUserPendant(){
        ApiServices.getConfigApi().getUserPendant(USER_PENDANT_TYPE).loadOnBackground().subscribe(UserPendantConsumer)
    }

    fun getUserPendantUrl(userType : Int) : String{
        return when(userType){
            USER_PENDANT_TYPE ->{
                mUserPendantUrl
            }
            else ->{
                ""
            }
        }

    }

    private object UserPendantConsumer : Consumer<Dict> {
        override fun accept(data: Dict) {
            mUserPendantUrl = data.getString("icon")
        }
    }
}
