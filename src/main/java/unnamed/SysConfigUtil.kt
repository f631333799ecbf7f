/*
 * Reads config strings from the sysconfig bundle; a missing key throws.
 */
package unnamed

import com.solneto.xbqsdk.net.constants.SysConfigEnum
import java.util.ResourceBundle

object SysConfigUtil {
    fun get(key: SysConfigEnum): String = ResourceBundle.getBundle("sysconfig").getString(key.name)
}
