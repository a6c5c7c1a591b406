package vendor;

/**
 * Emui ROMs keep the stock settings for usage and all-files access, so the stock checks apply.
 */
public class EmuiAdapter extends DefaultAdapter
{
}
