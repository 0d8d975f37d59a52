/*
 * Exercises the catalog request commands through BackendTest's run helper and checks both the
 * parsed results and what they leave in shared singletons such as CacheHolder, OffersRepository,
 * AppSettings and ThemeController. Several tests depend on call order: a first call fills a cache
 * or saves settings, and a second call is checked against that state. One test edits the stored
 * cache entry in SharedPreferences so that the next load takes its failure path.
 */
package api.request

import android.graphics.Color
import app.App
import cache.CacheHolder
import com.foodsoul.data.dto.PhoneInfo
import com.foodsoul.domain.exception.EmptyFoodException
import offers.OffersRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import settings.AppSettings
import storage.ThemeController
import theme.ThemeUtils

class CatalogJobsTest : BackendTest() {

    @Test
    fun loadsTheBranchMenuAndReindexesTheCachedOne() {
        // On the first load, items and food categories must carry consecutive indexes from 0, and
        // payments must come back in the order 2, 1, 3.
        val menu = run(GetBranchDataCommand())
        assertEquals(listOf(0, 1, 2, 3, 4, 5), menu.getItems()!!.map { it.index })
        assertEquals(listOf(0, 1, 2), menu.data!!.categoryFoods!!.map { it.index })
        assertEquals(listOf("Hit", "New"), menu.getItems()!![2].labels.map { it.name })
        assertEquals(listOf(2, 1, 3), menu.regionalSettings!!.payments!!.map { it.id })
        assertEquals(listOf("1", "2"), OffersRepository.offers.map { it.id })
        assertEquals("RUB", AppSettings.getRegionalSettings()?.currency)

        // The second command must return the very object CacheHolder holds, since assertSame
        // compares identity, and that object's item labels must survive the reindexing.
        val cached = run(GetBranchDataCommand())
        assertSame(CacheHolder.getCachedBranchData(), cached)
        assertEquals(listOf("Hit", "New"), cached.getItems()!![2].labels.map { it.name })
    }

    @Test(expected = EmptyFoodException::class)
    fun aMenuWithoutItemsFails() {
        val command = GetBranchDataCommand()
        run(command)
        val prefs = App.instance.getSharedPreferences("cache", 0)
        // Renaming the "items" key in the cached JSON leaves a cached menu with no items, so the
        // next load must throw EmptyFoodException; commit() writes synchronously, so the edited
        // entry is in place before that run.
        prefs.edit().putString(command.cacheKey, prefs.getString(command.cacheKey, null)!!.replace("\"items\"", "\"none\"")).commit()
        run(GetBranchDataCommand())
    }

    @Test
    fun savesSettingsAndAppliesTheCustomThemeOnANewColour() {
        run(GetSettingsCommand())
        assertEquals("E23E27", AppSettings.savedMainColor)
        assertEquals(Color.parseColor("#E23E27"), ThemeUtils.getPrimaryColor(App.instance))

        // This second fetch runs with E23E27 already saved, and afterwards isCustomTheme() must be
        // false.
        GetSettingsCommand().execute()
        assertTrue(!ThemeController.isCustomTheme())
    }

    @Test
    fun aCurrentTimestampIsAnsweredFromTheCache() {
        val fresh = run(GetVacanciesCommand())
        // Passing the timestamp of a fresh answer makes execute() report the answer as coming from
        // the cache; a later ordinary run must still succeed and return equal data.
        val command = GetVacanciesCommand().apply { setTimestamp(fresh.timestamp) }
        assertTrue(command.execute().isCache)
        val cached = run(GetVacanciesCommand())
        assertTrue(cached.isSuccess)
        assertEquals(fresh.data, cached.data)
    }

    @Test
    fun loadsTheReferenceData() {
        assertEquals(listOf(11, 12, 13), run(GetLocationsCommand()).data!![0].districts!!.map { it.id })
        assertTrue(run(GetTranslateCommand()).data!!.isNotEmpty())
        // The server time is in seconds, so it is compared with the local clock divided by 1000
        // and must be within 60 seconds of it.
        assertTrue(Math.abs(run(GetTimeCommand()).data!! - System.currentTimeMillis() / 1000) < 60)
        assertTrue(run(GetVersionAppCommand()).data!!.get("update_available").asBoolean)
        assertTrue(run(AboutRequest()).data!!.size() > 0)
        assertEquals(2, run(GetDocumentsCommand()).data!!.size)
        assertTrue(run(AuthorizationRequest(json("uuid" to "device-1"))).data!!.has("token"))
        // An authorization body without a uuid must give error code 400.
        assertEquals(400, run(AuthorizationRequest(json())).error?.code)
    }

    @Test
    fun checksPromoCodesAndSendsOfferActions() {
        assertEquals("1", run(GetPromoOfferCommand("WELCOME10")).data?.id)
        assertEquals(404, run(GetPromoOfferCommand("NOPE")).error?.code)
        // Of the ids 1 and 99, only "1" comes back in the data.
        assertEquals(listOf("1"), run(SendOffersActionCommand("view", listOf("1", "99"))).data)
    }

    @Test
    fun listsVacanciesAndAppliesWithAPhoto() {
        val vacancy = run(GetVacanciesCommand()).data!![0].get("id").asString
        run(AddCandidateRequest(vacancy, photo(), "Ann", PhoneInfo(1, "9990001122"), "2000-01-02", "female",
            "higher", "ann@example.org", "Hello", true, false, false, false))
        val candidate = server.candidates.single()
        assertEquals("Ann", candidate.get("name").asString)
        assertTrue(candidate.get("photo_size").asInt > 0)
    }
}
