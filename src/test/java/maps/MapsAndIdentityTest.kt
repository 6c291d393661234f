/*
 * Checks the maps package's toMap and putAll on collections and on plain iterables, where a
 * repeated key keeps its first position but its last value. Also checks IdentityInfo's builder,
 * which leaves both fields as empty strings when they are not set.
 */
package maps

import identity.IdentityInfo
import org.junit.Assert.assertEquals
import org.junit.Test

class MapsAndIdentityTest {
    @Test
    fun pairsBecomeMapsWithTheLastValueOfARepeatedKey() {
        assertEquals(emptyMap<String, Int>(), listOf<Pair<String, Int>>().toMap())
        assertEquals(mapOf("a" to 1), listOf("a" to 1).toMap())
        // Three pairs go through a LinkedHashMap: a stays first and ends with the value 3.
        assertEquals(listOf("a" to 3, "b" to 2), listOf("a" to 1, "b" to 2, "a" to 3).toMap().toList())
        // A sequence has no known size, so the map is built first and then shrunk to a one-entry
        // map.
        assertEquals(mapOf("a" to 3), sequenceOf("a" to 1, "a" to 3).asIterable().toMap())
        assertEquals(mapOf("a" to 1, "b" to 2), sequenceOf("a" to 1, "b" to 2).asIterable().toMap())
        val destination = mutableMapOf("z" to 0)
        destination.putAll(listOf("a" to 1))
        assertEquals(mapOf("z" to 0, "a" to 1), destination)
    }

    @Test
    fun identityInfoHoldsTheBuiltValuesWithEmptyDefaults() {
        val empty = IdentityInfo.IdentityInfoBuilder().build()
        assertEquals(listOf("", ""), listOf(empty.accountId, empty.accountName))
        val builder = IdentityInfo.IdentityInfoBuilder().setAccountId("42").setAccountName("ada@example.org")
        val built = builder.build()
        builder.setAccountName("other")
        // Changing the builder after build leaves the built IdentityInfo as it was.
        assertEquals(listOf("42", "ada@example.org"), listOf(built.accountId, built.accountName))
    }
}
