/*
 * Adapts a face comparison into an RxJava mapping step. Each incoming string starts a comparison
 * of the held feature through AppManager, which yields a one-item Flowable or an error Flowable.
 * The string itself plays no part in the comparison.
 */
package com.privevex.driver.ui.user

import com.arcsoft.face.FaceFeature
import com.privevex.driver.faceserver.AppManager
import com.privevex.driver.faceserver.CompareResult

import io.reactivex.Flowable
import io.reactivex.functions.Function

class FaceCompareFunction(private val feature:FaceFeature) :
    Function<String, Flowable<CompareResult>> {

    override fun apply(path: String): Flowable<CompareResult> {

            return queryCompare(path)
    }

    // Emits the comparison result for the feature, or an error when there is none
    fun queryCompare(path: String): Flowable<CompareResult> {
        var result = AppManager.getInstance().compare(feature)
        // A null result is turned into an error, because Flowable.just does not accept null items.
        return if (result == null) {
            Flowable.error(Exception(""))
        } else {
            Flowable.just(result)
        }
    }

}
