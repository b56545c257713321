/*
 * Creates plain labels painted with the default font.
 */
package app.tournament;

public final class LabelFactory
{
	static TextLabel createLabel(final String text)
	{
		TextLabel label = new TextLabel(text);
		label.setPainter(ResourceLoader.getFont(FontIds.DEFAULT));

		return label;
	}
}
