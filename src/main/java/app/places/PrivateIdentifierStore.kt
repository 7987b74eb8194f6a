/*
 * Keeps a list of private identifier entries as JSON in the app preferences under one key. The
 * list is read and decoded again on every access, with no caching. The Moshi adapter is built
 * lazily on first use and shared by reads and writes. addIdentifier loads the list, merges the new
 * entry, writes it back, and raises the counter in identifierFlow when the set changed, so
 * collectors know to re-read identifiers.
 */
package app.places

import eu.oblalix.skanzen.App
import eu.oblalix.skanzen.core.PrivateIdentifier

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import kotlinx.coroutines.flow.MutableStateFlow

import java.io.IOException

object PrivateIdentifierStore {
    private val serializer: JsonAdapter<List<PrivateIdentifier>> by lazy { createSerializer() }

    /**
     * Acts only as a change counter: its value carries no data, and each addition that changes the
     * stored set raises it by one.
     */
    val identifierFlow = MutableStateFlow(0)

    @JvmStatic
    val identifiers: List<String>
        get() = loadIdentifiers().map(PrivateIdentifier::identifier).distinct()

    private fun createSerializer(): JsonAdapter<List<PrivateIdentifier>> {
        val moshi = Moshi.Builder().build()

        return moshi.adapter(Types.newParameterizedType(List::class.java, PrivateIdentifier::class.java))
    }

    private fun loadIdentifiers(): List<PrivateIdentifier> =
        App.appInstance.preferences.getString("private_identifiers", null)
            ?.let(::parseIdentifiers)
            ?: emptyList()

    private fun parseIdentifiers(json: String): List<PrivateIdentifier> =
        try {
            // Malformed JSON, a mismatched shape or a JSON null all yield an empty list instead of
            // an exception.
            serializer.fromJson(json).orEmpty()
        } catch (_: IOException) {
            emptyList()
        } catch (_: JsonDataException) {
            emptyList()
        }

    private fun toJson(identifiers: List<PrivateIdentifier>): String = serializer.toJson(identifiers)

    private fun saveIdentifiers(identifiers: List<PrivateIdentifier>) {
        val json = toJson(identifiers)

        App.appInstance.preferences.edit().putString("private_identifiers", json).apply()
    }

    @JvmStatic
    fun addIdentifier(id: Int, identifier: String) {
        // If the entry is already stored, curr equals upd and no change is signalled, though the
        // list is still written back; a stored value that fails to parse counts as empty and is
        // replaced by the single new entry.
        val curr = loadIdentifiers().toSet()
        val upd = curr.toMutableSet().also { it.add(PrivateIdentifier(id, identifier)) }
        saveIdentifiers(upd.toList())

        if (curr != upd) {
            identifierFlow.value += 1
        }
    }
}
