/*
 * Builds a protobuf Struct step by step and also keeps a name and a weight beside it. The Struct
 * builder is created on the first put call. setFields replaces the whole builder, which drops any
 * fields added before it. The name and weight are never written into the Struct.
 */
package struct

import com.explorestack.protobuf.Struct
import com.explorestack.protobuf.Value
import converters.ValueConverter

class StructMapBuilder {

    private var builder: Struct.Builder? = null
    private var name: String? = null
    private var weight: Double? = null

    private fun ensureBuilder() = builder ?: Struct.newBuilder().also {
        builder = it
    }

    /**
     * An entry is skipped when ValueConverter gives null for its value. Every key is cast to
     * String, so a key of any other type throws.
     */
    fun putAllFields(fields: Map<*, *>?): StructMapBuilder {
        val builder = ensureBuilder()

        fields?.let { nonNullableFields ->
            for (entry in nonNullableFields.entries) {
                ValueConverter.toValue(entry.value)?.let {
                    builder.putFields(entry.key as String, it)
                }
            }
        }

        return this
    }

    fun putStringField(key: String, value: String): StructMapBuilder {
        val builder = ensureBuilder()

        builder.putFields(key, Value.newBuilder().setStringValue(value).build())
        return this
    }

    fun setFields(fields: Map<*, *>?): StructMapBuilder {
        builder = ValueConverter.toStructBuilder(fields)

        return this
    }

    fun setName(name: String?): StructMapBuilder {
        this.name = name

        return this
    }

    fun setWeight(weight: Double?): StructMapBuilder {
        this.weight = weight

        return this
    }

    /**
     * Returns null while no put or set call has created a builder.
     */
    fun build() = builder?.build()

    fun getName() = name

    fun getWeight() = weight
}
