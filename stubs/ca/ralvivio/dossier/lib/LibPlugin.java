// Stand-in for the host program's library (see README): the plug-in's entry point.
package ca.ralvivio.dossier.lib;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class LibPlugin {
	private static final LibPlugin plugin = new LibPlugin();

	public static LibPlugin getDefault() {
		return plugin;
	}

	public Shell getShell() {
		return new Shell(Display.getDefault());
	}
}
