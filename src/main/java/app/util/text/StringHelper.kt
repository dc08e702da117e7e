/*
 * Gathers small stateless helpers that build text with + or by appending to a StringBuilder or
 * StringBuffer, plus two integer and float formulas. Several return the builder's whole contents
 * as a String, so any text already in a passed builder comes back too. Others return the builder
 * itself so callers can keep appending. No helper depends on another or keeps state.
 */
package app.util.text

import android.net.Uri

import androidx.fragment.app.Fragment



import org.xmlpull.v1.XmlPullParser

object StringHelper {

    @JvmStatic inline fun concatTwo(left: String, right: String): String = left + right

    inline fun concatThree(part1: String, part2: String, part3: String): String = part1 + part2 + part3

    /**
     * The fragment is turned into text through its toString.
     */
    inline fun concatWithFragment(prefix: String, fragment: Fragment, suffix: String): String = prefix + fragment + suffix

    inline fun concatUri(prefix: String, uri: Uri): String = prefix + uri

    inline fun concatLong(prefix: String, value: Long): String = prefix + value

    inline fun concatInt(prefix: String, value: Int): String = prefix + value

    /**
     * The returned String holds everything in the builder, not just first and second, and the
     * builder keeps the appended text.
     */
    @JvmStatic inline fun appendTwoTexts(builder: StringBuilder, first: String, second: String): String {
        return builder.append(first).append(second).toString()
    }

    inline fun concatIntPair(first: String, second: Int, middle: String, third: Int): String {
        return first + second + middle + third
    }

    inline fun appendIntAndText(builder: StringBuilder, number: Int, text: String): String {
        return builder.append(number).append(text).toString()
    }

    /**
     * Int arithmetic wraps on overflow; "a".hashCode() is 97, so offset 3 and multiplier 2 give
     * (97+3)*2 = 200.
     */
    inline fun hashAndScale(text: String, offset: Int, multiplier: Int): Int {
        return (text.hashCode() + offset) * multiplier
    }

    /**
     * Example: value 5, subtractor 1, multiplier 2, addend 3 give (5-1)*2+3 = 11.
     */
    inline fun scaleAndOffset(value: Float, subtractor: Float, multiplier: Float, addend: Float): Float {
        return (value - subtractor) * multiplier + addend
    }

    inline fun appendParserPosition(parser: XmlPullParser, builder: StringBuilder, text: String): String {
        return builder.append(parser.getPositionDescription()).append(text).toString()
    }

    /**
     * Returns the builder itself rather than a String, so callers can keep appending.
     */
    inline fun newStringBuilderTwo(first: String, second: String): StringBuilder {
        return StringBuilder().append(first).append(second)
    }

    inline fun newStringBuffer(text: String): StringBuffer {
        return StringBuffer().append(text)
    }

    @JvmStatic inline fun newStringBuilder(text: String): StringBuilder {
        return StringBuilder().append(text)
    }

    inline fun newStringBuilderIntText(first: String, number: Int, last: String): StringBuilder {
        return StringBuilder().append(first).append(number).append(last)
    }

    /**
     * Returns nothing; the builder passed in is changed in place.
     */
    inline fun appendWithChar(builder: StringBuilder, start: String, char: Char, end: String) {
        builder.append(start).append(char).append(end)
    }

    fun appendFourTexts(builder: StringBuilder, text1: String, text2: String, text3: String, text4: String) {
        builder.append(text1).append(text2).append(text3).append(text4)
    }

    /**
     * The simple name appears twice, once before each text, and is empty for an anonymous class.
     */
    inline fun appendSimpleNames(clazz: Class<*>, builder: StringBuilder, text1: String, text2: String): String {
        return builder.append(clazz.simpleName).append(text1).append(clazz.simpleName).append(text2).toString()
    }

}
