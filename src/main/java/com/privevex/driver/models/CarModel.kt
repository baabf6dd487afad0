/*
 * One model of a car brand, as common/modelList lists it.
 */
package com.privevex.driver.models

data class CarModel(val modelId: String? = "", val modelName: String? = "")
