package common

import android.graphics.Path
import android.graphics.RectF
import kotlin.math.atan2
import kotlin.math.sqrt

/**
 * Turns SVG path data (M, L, H, V, C, Q, A and Z, absolute or relative) into a [Path].
 */
object PathDataParser {
    private val TOKEN = Regex("[MmLlHhVvCcQqAaZz]|[-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?")

    fun parse(pathData: String): Path {
        val path = Path()
        val tokens = TOKEN.findAll(pathData).map { it.value }.toList()
        var index = 0
        var command = 'M'
        var x = 0f
        var y = 0f
        var startX = 0f
        var startY = 0f
        fun number(): Float = tokens[index++].toFloat()
        while (index < tokens.size) {
            if (tokens[index][0].isLetter()) command = tokens[index++][0]
            val relative = command.isLowerCase()
            val dx = if (relative) x else 0f
            val dy = if (relative) y else 0f
            when (command.uppercaseChar()) {
                'M' -> {
                    x = number() + dx
                    y = number() + dy
                    path.moveTo(x, y)
                    startX = x
                    startY = y
                    // Pairs after a move are lines.
                    command = if (relative) 'l' else 'L'
                }
                'L' -> {
                    x = number() + dx
                    y = number() + dy
                    path.lineTo(x, y)
                }
                'H' -> {
                    x = number() + dx
                    path.lineTo(x, y)
                }
                'V' -> {
                    y = number() + dy
                    path.lineTo(x, y)
                }
                'C' -> {
                    val c = FloatArray(6) { number() + if (it % 2 == 0) dx else dy }
                    path.cubicTo(c[0], c[1], c[2], c[3], c[4], c[5])
                    x = c[4]
                    y = c[5]
                }
                'Q' -> {
                    val c = FloatArray(4) { number() + if (it % 2 == 0) dx else dy }
                    path.quadTo(c[0], c[1], c[2], c[3])
                    x = c[2]
                    y = c[3]
                }
                'A' -> {
                    val rx = number()
                    val ry = number()
                    number() // x axis rotation; the launcher's shapes use none
                    val largeArc = number() != 0f
                    val sweep = number() != 0f
                    val endX = number() + dx
                    val endY = number() + dy
                    arcTo(path, x, y, endX, endY, rx, ry, largeArc, sweep)
                    x = endX
                    y = endY
                }
                'Z' -> {
                    path.close()
                    x = startX
                    y = startY
                }
                else -> throw IllegalArgumentException("Unsupported path command $command")
            }
        }
        return path
    }

    /**
     * Converts an SVG endpoint arc to the centre form that [Path.arcTo] takes.
     */
    private fun arcTo(path: Path, x1: Float, y1: Float, x2: Float, y2: Float, radiusX: Float, radiusY: Float,
                      largeArc: Boolean, sweep: Boolean) {
        var rx = radiusX
        var ry = radiusY
        val px = (x1 - x2) / 2f
        val py = (y1 - y2) / 2f
        val scale = px * px / (rx * rx) + py * py / (ry * ry)
        if (scale > 1f) {
            rx *= sqrt(scale)
            ry *= sqrt(scale)
        }
        val numerator = rx * rx * ry * ry - rx * rx * py * py - ry * ry * px * px
        val denominator = rx * rx * py * py + ry * ry * px * px
        val sign = if (largeArc == sweep) -1f else 1f
        val coefficient = sign * sqrt(maxOf(0f, numerator / denominator))
        val cx = coefficient * rx * py / ry + (x1 + x2) / 2f
        val cy = -coefficient * ry * px / rx + (y1 + y2) / 2f
        val ux = (px - (cx - (x1 + x2) / 2f)) / rx
        val uy = (py - (cy - (y1 + y2) / 2f)) / ry
        val vx = (-px - (cx - (x1 + x2) / 2f)) / rx
        val vy = (-py - (cy - (y1 + y2) / 2f)) / ry
        val start = Math.toDegrees(atan2(uy, ux).toDouble()).toFloat()
        var extent = Math.toDegrees(atan2(ux * vy - uy * vx, ux * vx + uy * vy).toDouble()).toFloat()
        if (!sweep && extent > 0) extent -= 360f
        if (sweep && extent < 0) extent += 360f
        path.arcTo(RectF(cx - rx, cy - ry, cx + rx, cy + ry), start, extent, false)
    }
}
