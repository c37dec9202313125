/*
 * Holds fixed pieces of Compose UI as composable lambdas stored in vals of one object, so each
 * lambda is created once and the same instance can be handed to any slot that accepts it. The
 * receiver type of each lambda decides which slots fit it: plain ones suit label, icon and title
 * slots, RowScope ones suit row-based button content, and LazyItemScope ones suit lazy list items.
 * None takes parameters; the only values they read are theme colors and typography, the Space
 * spacing values and one other member of this object.
 */
package com.prineren.tasks

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Checklist
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.EventAvailable
import androidx.compose.material.icons.filled.FileDownload
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

// Shared composable content slots used by the screens in MainActivity.
internal object `ComposableSingletons$MainActivityKt` {
    /**
     * The wording lives directly in the escape sequence, so any edit must keep every escape a
     * valid Unicode escape.
     */
    val `lambda$349151473`: @Composable () -> Unit = {
        Text("\u0645\u0647\u0645\u0629 \u062c\u062f\u064a\u062f\u0629")
    }
    /**
     * With contentDescription set to null, accessibility services treat this icon as decorative
     * and rely on nearby text for its meaning.
     */
    val `lambda$1687643728`: @Composable () -> Unit = {
        Icon(Icons.Default.Add, contentDescription = null)
    }
    /**
     * The RowScope receiver matches the content slot of Material 3 buttons, so this lambda can be
     * passed straight in as a button's content.
     */
    val `lambda$1586144971`: @Composable RowScope.() -> Unit = {
        Text("\u0631\u0627\u0626\u0639")
    }
    val `lambda$264650600`: @Composable RowScope.() -> Unit = {
        Text("\u0623\u0639\u062f \u0625\u0644\u0649 \u0627\u0644\u0645\u0647\u0627\u0645")
    }
    val `lambda$1951156689`: @Composable () -> Unit = {
        Icon(Icons.Default.EmojiEvents, contentDescription = null)
    }
    val `lambda$_1557150904`: @Composable RowScope.() -> Unit = {
        Text("\u0627\u0633\u062a\u0639\u0627\u062f\u0629")
    }
    val `lambda$_1008610682`: @Composable RowScope.() -> Unit = {
        Text("\u0625\u0644\u063a\u0627\u0621")
    }
    val `lambda$1533205537`: @Composable () -> Unit = {
        Text("\u0627\u0633\u062a\u0639\u0627\u062f\u0629 \u0646\u0633\u062e\u0629 \u0627\u062d\u062a\u064a\u0627\u0637\u064a\u0629\u061f")
    }
    /**
     * This is a single Text with no maxLines limit, so the long message wraps onto as many lines
     * as its container allows.
     */
    val `lambda$_340008000`: @Composable () -> Unit = {
        Text("\u0633\u062a\u064f\u062f\u0645\u062c \u0627\u0644\u0645\u0647\u0627\u0645 \u0648\u0627\u0644\u0625\u0646\u062c\u0627\u0632\u0627\u062a\u060c \u0648\u064a\u064f\u062d\u062a\u0641\u0638 \u0628\u0627\u0644\u0625\u0635\u062f\u0627\u0631 \u0627\u0644\u0623\u062d\u062f\u062b \u0645\u0646 \u0627\u0644\u0645\u0647\u0627\u0645 \u0627\u0644\u0645\u062a\u0637\u0627\u0628\u0642\u0629. \u0644\u0646 \u062a\u064f\u062d\u0630\u0641 \u0645\u0647\u0627\u0645\u0643 \u0627\u0644\u062d\u0627\u0644\u064a\u0629.")
    }
    val `lambda$2063749607`: @Composable RowScope.() -> Unit = {
        Text("\u062d\u0633\u0646\u064b\u0627")
    }
    val `lambda$859138752`: @Composable () -> Unit = {
        Text("\u062a\u0639\u0630\u0631 \u0625\u062a\u0645\u0627\u0645 \u0627\u0644\u0639\u0645\u0644\u064a\u0629")
    }
    /**
     * Modifier order matters here. Padding comes before size, so the icon is drawn at the full
     * Space.icon size with Space.md added around it. Swapping the two would shrink the drawn icon
     * inside a box of the same size. The explicit tint overrides the surrounding content color.
     */
    val `lambda$538249943`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Checklist,
            contentDescription = null,
            modifier = Modifier.padding(Space.md).size(Space.icon),
            tint = MaterialTheme.colorScheme.primary
        )
    }
    val `lambda$_1838196715`: @Composable () -> Unit = {
        Text("\u0627\u0628\u062d\u062b \u0641\u064a \u0645\u0647\u0627\u0645\u0643")
    }
    /**
     * This is the same icon as the search icon further down, but it is a separate instance, so
     * editing one leaves the other unchanged.
     */
    val `lambda$_666988044`: @Composable () -> Unit = {
        Icon(Icons.Default.Search, contentDescription = null)
    }
    /**
     * AutoMirrored icons flip in right-to-left layouts, so this arrow points back in time: right
     * here, left in left-to-right text. Unlike the decorative icons, it carries a content
     * description because it stands alone as a control.
     */
    val `lambda$_1412847206`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
            contentDescription = "\u0627\u0644\u0634\u0647\u0631 \u0627\u0644\u0633\u0627\u0628\u0642"
        )
    }
    /**
     * This is the mirrored counterpart of the arrow above: it points on in time, left here.
     */
    val `lambda$_335278653`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = "\u0627\u0644\u0634\u0647\u0631 \u0627\u0644\u062a\u0627\u0644\u064a"
        )
    }
    /**
     * The LazyItemScope receiver lets this be passed as the content of a single lazy list item.
     * EmptyState takes the icon and two strings positionally, so their order must follow its
     * parameter order.
     */
    val `lambda$1988736945`: @Composable LazyItemScope.() -> Unit = {
        EmptyState(
            Icons.Default.EventAvailable,
            "\u064a\u0648\u0645 \u064a\u062a\u0633\u0639 \u0644\u0645\u0627 \u062a\u062e\u062a\u0627\u0631",
            "\u0644\u0627 \u062a\u0648\u062c\u062f \u0645\u0647\u0627\u0645 \u0644\u0647\u0630\u0627 \u0627\u0644\u062a\u0627\u0631\u064a\u062e."
        )
    }
    /**
     * Icon and Text sit side by side in declaration order with no spacer between them, so any gap
     * comes from the enclosing row's arrangement or padding.
     */
    val `lambda$1461369237`: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.FileDownload, contentDescription = null)
        Text("\u062a\u0635\u062f\u064a\u0631")
    }
    val `lambda$1837464687`: @Composable () -> Unit = {
        Text("\u0627\u0628\u062d\u062b \u0641\u064a \u0625\u0646\u062c\u0627\u0632\u0627\u062a\u0643")
    }
    val `lambda$2087565966`: @Composable () -> Unit = {
        Icon(Icons.Default.Search, contentDescription = null)
    }
    /**
     * This mirrors the other EmptyState item but uses its own icon and strings, and the two can be
     * changed independently.
     */
    val `lambda$_2136997417`: @Composable LazyItemScope.() -> Unit = {
        EmptyState(
            Icons.Default.AutoAwesome,
            "\u0625\u0646\u062c\u0627\u0632\u0643 \u0627\u0644\u0642\u0627\u062f\u0645 \u064a\u0628\u062f\u0623 \u0628\u062e\u0637\u0648\u0629",
            "\u0639\u0646\u062f \u0625\u0643\u0645\u0627\u0644 \u0645\u0647\u0645\u0629\u060c \u0633\u062a\u062c\u062f\u0647\u0627 \u0647\u0646\u0627 \u0628\u062a\u0627\u0631\u064a\u062e\u0647\u0627 \u0648\u062a\u0641\u0627\u0635\u064a\u0644\u0647\u0627."
        )
    }
    /**
     * SectionTitle receives a fixed string here, and the LazyItemScope receiver lets this stand as
     * its own lazy list item.
     */
    val `lambda$_258302761`: @Composable LazyItemScope.() -> Unit = {
        SectionTitle("\u0627\u0644\u0645\u0638\u0647\u0631")
    }
    /**
     * Color and typography are read from MaterialTheme at composition time, so switching the theme
     * restyles this text without any change here.
     */
    val `lambda$1673571728`: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "\u0627\u0644\u062a\u0630\u0643\u064a\u0631\u0627\u062a \u0645\u062d\u0644\u064a\u0629 \u0648\u0642\u062f \u062a\u062a\u0623\u062e\u0631 \u0628\u062d\u0633\u0628 \u0642\u064a\u0648\u062f \u0627\u0644\u0628\u0637\u0627\u0631\u064a\u0629 \u0641\u064a \u0623\u0646\u062f\u0631\u0648\u064a\u062f. \u064a\u0645\u0643\u0646\u0643 \u062a\u0639\u062f\u064a\u0644 \u0642\u064a\u0648\u062f \u0627\u0644\u062a\u0637\u0628\u064a\u0642 \u0645\u0646 \u0625\u0639\u062f\u0627\u062f\u0627\u062a \u062c\u0647\u0627\u0632\u0643 \u0639\u0646\u062f \u0627\u0644\u062d\u0627\u062c\u0629.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
    }
    val `lambda$404901649`: @Composable LazyItemScope.() -> Unit = {
        SectionTitle("\u0628\u064a\u0627\u0646\u0627\u062a\u0643 \u0645\u0639\u0643")
    }
    /**
     * Alignment.Start is the leading edge, which is the right side in right-to-left layouts.
     * spacedBy places Space.sm only between the three children, not before the first or after the
     * last.
     */
    val `lambda$_762661201`: @Composable () -> Unit = {
        Column(
            modifier = Modifier.padding(Space.xl),
            verticalArrangement = Arrangement.spacedBy(Space.sm),
            horizontalAlignment = Alignment.Start
        ) {
            // None of these children sets an explicit color. They take the content color that the
            // enclosing Surface provides for its primaryContainer background.
            Icon(Icons.Default.Lock, contentDescription = null)
            Text(
                text = "\u0645\u0633\u0627\u062d\u062a\u0643 \u0627\u0644\u0634\u062e\u0635\u064a\u0629",
                fontWeight = FontWeight.Bold
            )
            // The body text keeps the default weight and uses bodyMedium, so only the title line
            // above stands out in bold.
            Text(
                text = "\u062a\u064f\u062d\u0641\u0638 \u0628\u064a\u0627\u0646\u0627\u062a\u0643 \u0639\u0644\u0649 \u0647\u0630\u0627 \u0627\u0644\u062c\u0647\u0627\u0632. \u0644\u0627 \u064a\u062a\u0637\u0644\u0628 \u0627\u0644\u062a\u0637\u0628\u064a\u0642 \u062d\u0633\u0627\u0628\u064b\u0627 \u0623\u0648 \u0627\u062a\u0635\u0627\u0644\u064b\u0627 \u0628\u0627\u0644\u0625\u0646\u062a\u0631\u0646\u062a. \u0627\u062d\u062a\u0641\u0638 \u0628\u0646\u0633\u062e\u0629 \u0627\u062d\u062a\u064a\u0627\u0637\u064a\u0629 \u0642\u0628\u0644 \u062d\u0630\u0641 \u0627\u0644\u062a\u0637\u0628\u064a\u0642 \u0623\u0648 \u062a\u063a\u064a\u064a\u0631 \u0627\u0644\u062c\u0647\u0627\u0632.",
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
    /**
     * The content lambda is read only when this item composes, by which time the object is fully
     * initialized. Its position relative to the Column lambda in this object therefore does not
     * matter.
     */
    val `lambda$893858708`: @Composable LazyItemScope.() -> Unit = {
        Surface(
            shape = RoundedCornerShape(Space.card),
            color = MaterialTheme.colorScheme.primaryContainer,
            content = `lambda$_762661201`
        )
    }
    /**
     * fillMaxWidth is what makes TextAlign.Center visible. Without it, the Text measures only as
     * wide as its content and has no spare width to center within.
     */
    val `lambda$_374811371`: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "\u0625\u0646\u062c\u0627\u0632 \u062d\u064a\u0627\u0629 \u00b7 1.0.0",
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodySmall
        )
    }
}
