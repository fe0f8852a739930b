/*
 * Implemented by the hosting activity: pages read the shown offer as a CyneLix and pass a newly
 * entered password back.
 */
package app.dialogs

import com.lanrodex.entities.prinovio.CyneLix

/**
 * The screen that hosts a sell offer's pages: the offer they show, and a Packeta password
 * added to it.
 */
interface OfferCallback {
    fun getOffer(): CyneLix
    fun onNewPacketaPassword(password: String)
}
