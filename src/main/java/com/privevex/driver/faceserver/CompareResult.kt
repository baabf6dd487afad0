/*
 * The outcome of comparing a face with the driver's registered one: the engine's similarity, 0..1.
 */
package com.privevex.driver.faceserver

class CompareResult(val similar: Float)
