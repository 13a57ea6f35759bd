/*
 * Terminal state set when rendering, saving or launching the share chooser fails.
 */
package festival.share

internal object ResultFailure : ShareResult()
