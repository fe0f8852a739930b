package app.ads

import org.json.JSONObject

class JsonTransformChain : JsonTransform {

    /**
     * A [List] of [JsonTransform] that will be applied in order to a JSON response.
     */
    val transforms: MutableList<JsonTransform> = mutableListOf()

    /**
     * Only a JSONObject is accepted; any other input fails the cast with a ClassCastException
     * before a transform runs.
     */
    override fun transform(json: Any) = transformResponse(json as JSONObject)

    /**
     * Apply all the transforms on a JSON.
     *
     * @param [response] The JSON that represents the raw API response
     *
     * @return A transformed JSON
     */
    fun transformResponse(response: JSONObject): JSONObject {
        var json = response

        transforms.forEach {
            // Each transform gets the previous one's output, so list order matters and every
            // transform must return a JSONObject.
            json = it.transform(json) as JSONObject
        }

        return json
    }
}
