/*
 * A class whose test method returns a fixed label string.
 */
package ag.obraria.ott.core

class OttCoreTest {

    fun test () : String {
        return "Ott Core Test"
    }

}
