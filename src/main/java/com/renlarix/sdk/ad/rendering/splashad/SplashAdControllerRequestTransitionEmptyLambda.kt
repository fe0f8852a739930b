/*
 * A stateless, no-argument callback that returns Unit and performs no action.
 */
package com.renlarix.sdk.ad.rendering.splashad

import kotlin.jvm.functions.Function0

internal object SplashAdControllerRequestTransitionEmptyLambda : Function0<Unit> {
    override fun invoke() {
        // Intentionally does nothing
    }
}
