/*
 * Turns an input string into a result of the type OUT.
 */
package ag.obraria.avvplayer.task.parser

interface AVVParser<OUT> {
    fun parse(input: String): OUT
}
