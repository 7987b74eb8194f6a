/*
 * Reads its URLs from string resources once, when the object is first used, so App.appInstance
 * must be set by then.
 */
package api

import eu.oblalix.skanzen.App
import eu.oblalix.skanzen.R

object TicketLinks {
    val apiBaseUrl: String = App.appInstance.getString(R.string.api_base_url)

    val transitApiBaseUrl: String = App.appInstance.getString(R.string.transit_api_base_url)

    val ticketPurchaseUrl: String = "https://" + App.appInstance.getString(R.string.url_domain) + "/go/ticket-purchase"
}
