/*
 * Joins username and password with a colon, encodes that text in the given charset, Base64-encodes
 * it and prefixes "Basic "; for example, "a" and "b" give "Basic YTpi".
 */
package app.resources

import okio.ByteString
import java.nio.charset.Charset

object BasicAuth {
    @JvmStatic
    fun credentials(username: String, password: String, charset: Charset): String {
        val usernameAndPassword = "$username:$password"
        val encoded: String = ByteString.encodeString(
            usernameAndPassword, charset
        ).base64()
        return "Basic $encoded"
    }
}
