/*
 * Runs the data layer's calls through ApiManager and SkanzenApi against the replacement server
 * under Robolectric, and checks the entities parsed from each response. Results are read either
 * through call and data, or through Rx singles with blockingGet for the calls the Java screens
 * make. The private event test depends on order: event 302 fails until its identifier is added to
 * PrivateIdentifierStore, which the next dashboard call then sends. The geocaching test restarts
 * the server so no earlier token is known, refreshes the session, and expects points and answered
 * questions to change after one answer. The last test writes loaded entities to a Parcel and reads
 * them back.
 */
package eu.oblalix.skanzen.api

import eu.oblalix.skanzen.startServer
import android.os.Parcel
import android.os.Parcelable
import api.ApiManager
import api.Result
import api.SkanzenApi
import app.places.PrivateIdentifierStore
import app.places.SessionManager
import com.google.android.gms.maps.model.LatLng
import eu.oblalix.skanzen.api.entities.AudioPageElement
import eu.oblalix.skanzen.api.entities.GalleryPageElement
import eu.oblalix.skanzen.api.entities.LinkListPageElement
import eu.oblalix.skanzen.api.entities.LinkPageElement
import eu.oblalix.skanzen.api.entities.TextPageElement
import eu.oblalix.skanzen.api.entities.UnknownPageElement
import eu.oblalix.skanzen.api.entities.VideoPageElement
import eu.oblalix.skanzen.api.entities.home.ArticleFeaturedItem
import eu.oblalix.skanzen.api.entities.home.EventFeaturedItem
import eu.oblalix.skanzen.api.entities.home.UnknownFeaturedItem
import eu.oblalix.skanzen.api.requests.PlanTripRequestParams
import eu.oblalix.skanzen.api.responses.ErrorResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.Instant

/** Each job of the data layer through the app's own client, against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class ApiManagerTest {
    @Before
    fun server() {
        // This runs before every test. Per startServer's own doc, the server is started once per
        // test JVM.
        startServer()
    }

    @Test
    fun dashboardAndEventsShowAPrivateEventOnlyWithItsIdentifier() {
        val home = call { ApiManager.getDashboardIndex(PrivateIdentifierStore.identifiers) }.data()
        assertEquals(listOf(ArticleFeaturedItem::class, EventFeaturedItem::class, UnknownFeaturedItem::class),
            home.featuredItems.map { it::class })
        assertEquals(listOf("The bakery is open again", "Harvest festival", null), home.featuredItems.map { it.title })
        // The third item is the UnknownFeaturedItem, whose title is null, yet its kind string is
        // still kept.
        assertEquals("poll", home.featuredItems[2].kind)
        assertEquals(listOf(1, 2, 3), home.newsArticles.map { it.id })
        assertEquals(1, home.newsRemainingCount)
        // takeIf maps a result of 0 to null, so this fails when getIconResId finds no icon
        // resource for the weather.
        assertNotNull(home.weather!!.getIconResId().takeIf { it != 0 })
        assertNotNull(home.openToday)

        // Before the identifier is stored, asking for event 302 without one yields an ApiFailure.
        assertTrue(call { ApiManager.getEventDetails(302, null) } is Result.Failure.NetworkFailure.ApiFailure)
        PrivateIdentifierStore.addIdentifier(id = 302, identifier = "garden-party-7F3K")
        val withPrivate = call { ApiManager.getDashboardIndex(PrivateIdentifierStore.identifiers) }.data()
        // Only once the identifier is stored does the dashboard list event 302 after 301.
        assertEquals(listOf(301, 302), withPrivate.featuredItems.mapNotNull { (it as? EventFeaturedItem)?.event?.id })
        val event = call { ApiManager.getEventDetails(id = 302, identifier = "garden-party-7F3K") }.data()
        assertEquals(listOf(403), event.programItems!!.map { it.id })
        assertTrue(event.startsAt!!.isAfter(Instant.now()))

        val festival = call { ApiManager.getEventDetails(301, null) }.data()
        assertEquals(listOf(401, 402), festival.programItems!!.map { it.id })
        assertEquals(listOf(2), festival.newsArticles!!.map { it.id })
        // Program item 401 also belongs to event 301, as the list above shows.
        assertEquals("Every hour", call { ApiManager.getProgramItemDetails(401) }.data().scheduleDescription)
    }

    @Test
    fun pagesReadEachElementTypeAndKeepUnknownOnes() {
        val mill = call { ApiManager.getPageDetails(101) }.data()
        assertEquals(listOf(TextPageElement::class, AudioPageElement::class, GalleryPageElement::class,
            LinkPageElement::class, LinkPageElement::class, VideoPageElement::class), mill.pageElements.map { it::class })
        // Index 2 is the gallery element, which carries two images.
        assertEquals(2, (mill.pageElements[2] as GalleryPageElement).galleryImages.size)
        // Index 3 is the first of the two link elements, and it points at place 2.
        assertEquals(2, (mill.pageElements[3] as LinkPageElement).pointOfInterest!!.id)

        val church = call { ApiManager.getPageDetails(102) }.data()
        assertEquals(listOf(TextPageElement::class, TextPageElement::class, LinkListPageElement::class, UnknownPageElement::class),
            church.pageElements.map { it::class })
        // This compares by equality against an element built from the same three values.
        assertEquals(UnknownPageElement(1024, 4, "quiz"), church.pageElements[3])
        val links = (church.pageElements[2] as LinkListPageElement).linkPageElements
        // Each link reports the id of the first target it holds, checked in this order: event,
        // news article, service place, tour, program item.
        assertEquals(listOf(301, 2, 24, 203, 402),
            links.map { it.event?.id ?: it.newsArticle?.id ?: it.servicePointOfInterest?.id ?: it.thematicTour?.id ?: it.programItem?.id })
    }

    @Test
    fun placesAndNews() {
        val places = call { ApiManager.getPoisList(PrivateIdentifierStore.identifiers) }.data()
        assertEquals(listOf(1, 2, 3, 4, 5), places.pois.map { it.id })
        assertEquals(7, places.servicePois.size)
        val poi = call { ApiManager.getPoiDetails(1) }.data()
        // toInt turns the Long hex literal into the signed Int that the parsed color value holds.
        assertEquals(0xFF2E7D32.toInt(), poi.color!!.value)
        assertEquals("Blacksmith's workshop", call { ApiManager.getPoiDetails(3) }.data().title!!.plainText)
        assertEquals("bakery", call { ApiManager.getServicePoiDetails(24) }.data().kind)

        // Offset 1 skips article 1, and limit 2 keeps the next two articles.
        assertEquals(listOf(2, 3), call { ApiManager.getNewsList(offset = 1, limit = 2) }.data().news.map { it.id })
        assertTrue(call { ApiManager.getNewsDetails(1) }.data().createdAt!!.isBefore(Instant.now()))

        // the Java screens' own Rx calls
        val api = SkanzenApi.getInstance()
        // With an empty identifier list and both nulls, all five places come back.
        assertEquals(5, api.getPoisIndex(emptyList(), null, null).blockingGet().pois.size)
        assertEquals(27, api.getClosestServicePoi(47.6961, 19.0514, "toilet").blockingGet().id)
        val week = api.getOpeningTimes().blockingGet()
        // The week holds one entry for each weekday from 1 to 7, in order.
        assertEquals((1..7).toList(), week.openingTimes.map { it.weekday })
        assertTrue(week.notes.isNotEmpty())
    }

    @Test
    fun toursAreFilteredAsTheListAsksForThem() {
        val filters = call { ApiManager.fetchTourFilters() }.data()
        assertEquals(4, filters.tags.size)
        // Each duration is turned back into the hh:mm:ss form that the tour list takes as a query
        // value.
        assertEquals(listOf("00:30:00", "00:45:00", "01:30:00", "02:00:00"), filters.durations.map { it.toQueryValue() })

        // The second argument is always null here; the rest are passed through, so ids returns the
        // tour ids for each filter mix.
        fun ids(maxDuration: String?, poiId: Int?, tags: List<Int>?) =
            call { ApiManager.getToursList(maxDuration, null, poiId, tags) }.data().tours.map { it.id }
        assertEquals(listOf(201, 202, 203, 204), ids(null, null, null))
        // durations[1] is "00:45:00", as shown above, so only tours 202 and 204 fit.
        assertEquals(listOf(202, 204), ids(filters.durations[1].toQueryValue(), null, null))
        // A 90-minute limit combined with tags 3 and 4 leaves tours 201 and 204.
        assertEquals(listOf(201, 204), ids("01:30:00", null, listOf(3, 4)))
        assertEquals(listOf(201, 202, 204), ids(null, 1, null))

        val tour = call { ApiManager.getTourDetails(201) }.data()
        // The duration is converted to seconds. For example, 1 hour and 30 minutes gives 3600 +
        // 1800 = 5400.
        assertEquals(5400, tour.duration!!.hours * 3600 + tour.duration!!.minutes * 60)
        // The tour's places come back in tour order, 3, 1, 4, not sorted by id.
        assertEquals(listOf(3, 1, 4), tour.tourPOIs!!.map { it.poi!!.id })
        assertEquals(3, tour.polyline!!.latLngs.size)
        assertEquals(listOf(201, 202), call { ApiManager.getTourHighlights() }.data().tours.map { it.id })
    }

    @Test
    fun geocachingGameIsPlayedWithTheSessionToken() {
        // a fresh server knows no token, so the login at the app's start opens a new game
        startServer().stop()
        startServer()
        // The session must hold a token before the game is fetched.
        SessionManager.getInstance().refreshToken()
        val game = call { ApiManager.getGeocachingGame() }.data().game
        assertEquals(0, game.points)
        assertEquals(4, game.activeQuestions.size)

        val token = call { SessionManager.getInstance().token.blockingGet() }
        val api = SkanzenApi.getInstance()
        val question = api.getQuestionForCode(token, "SKZ-QR-MILL", 47.6934, 19.048).blockingGet().question
        assertEquals(3, question.answers.size)
        // Answer 5011 is sent, and the response names it as the correct answer.
        assertEquals(5011, api.answerGeocachingQuestion(token, "SKZ-QR-MILL", 47.6934, 19.048, 5011).blockingGet().question.correctAnswer.id)
        val unknownCode = runCatching { api.getQuestionForCode(token, "NO-SUCH-CODE", 47.0, 19.0).blockingGet() }.exceptionOrNull()!!
        // fromThrowable reads the error status out of the failed Rx call, 404 for an unknown code.
        assertEquals(404, ErrorResponse.fromThrowable(unknownCode)!!.status)

        val after = call { ApiManager.getGeocachingGame() }.data().game
        // One correct answer moves the score from 0 to 10 and records question 501 as answered.
        assertEquals(10 to listOf(501), after.points to after.answeredQuestions.map { it.id })
        val png = call { ApiManager.getGeocachingScoreImage("png") }.data().bytes()
        // A PNG starts with one byte and then the letters "PNG", so this reads three bytes from
        // offset 1.
        assertEquals("PNG", String(png, 1, 3))
    }

    @Test
    fun tripIsPlannedToTheChosenPlace() {
        val poi = call { ApiManager.getPoiDetails(3) }.data()
        val params = PlanTripRequestParams()
        params.setFromLatLng(LatLng(47.6935, 19.0478))
        params.setToPlace(poi)
        params.mode = "WALK"
        params.numItineraries = 1
        // The destination is formatted as the title, "::", then latitude and longitude with six
        // decimals each.
        assertEquals("Blacksmith's workshop::47.692100,19.051200", params.toPlace)

        val plan = call { ApiManager.planTrip(params.toQueryMap()) }.data().data!!.entry!!.plan!!
        val walk = plan.itineraries[0]
        assertTrue(walk.walkDistance > 200)
        val path = walk.legs[0].legGeometry!!.points.latLngs
        // The 1e-5 tolerance lets the decoded path start and end at the chosen points despite
        // rounding.
        assertEquals(47.6935, path.first().latitude, 1e-5)
        assertEquals(19.0512, path.last().longitude, 1e-5)
    }

    @Test
    fun loadedContentSurvivesTheIntentsThatCarryIt() {
        val items = listOf<Parcelable>(
            call { ApiManager.getPageDetails(101) }.data(),
            call { ApiManager.getPageDetails(102) }.data(),
            call { ApiManager.getTourDetails(201) }.data(),
            call { ApiManager.getEventDetails(301, null) }.data(),
            call { ApiManager.getServicePoiDetails(24) }.data(),
        ) + call { ApiManager.getDashboardIndex(emptyList()) }.data().featuredItems
        // The dashboard's featured items, fetched without identifiers, are checked along with the
        // detail entities.
        for (item in items) {
            val parcel = Parcel.obtain()
            parcel.writeParcelable(item, 0)
            // The position is rewound before reading, since reading starts at the current
            // position, which sits at the end after the write.
            parcel.setDataPosition(0)
            @Suppress("DEPRECATION")
            assertEquals(item, parcel.readParcelable<Parcelable>(javaClass.classLoader))
            // The parcel goes back to the pool after each item.
            parcel.recycle()
        }
    }
}
