package unnamed;

import javax.microedition.lcdui.Image;

/** One row of the file browser: its name and the icon drawn before it. */
public final class FileEntry
{
	public String name;
	public Image icon;

	public FileEntry( String name, Image icon )
	{
		this.name = name;
		this.icon = icon;
	}
}
