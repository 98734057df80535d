/**
 * Callback interface whose single no-argument method signals changed settings.
 */
public interface SettingsChangeListener
	{

	public void settingsChanged();

	}
