package app.core;

/**
 * Game settings, read from the MIDlet's application properties (the JAD): the value of group 1,
 * id 200 is the property "Setting-1-200". Nothing writes settings.
 */
public class Settings
{
    public long read(short group, short id, long def, boolean unused)
    {
        String value = GameManager.midlet.getAppProperty("Setting-" + group + "-" + id);
        return value == null ? def : Long.parseLong(value.trim());
    }
}
