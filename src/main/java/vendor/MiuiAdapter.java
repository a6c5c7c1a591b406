package vendor;

/**
 * Miui ROMs keep the stock settings for usage and all-files access, so the stock checks apply.
 */
public class MiuiAdapter extends DefaultAdapter
{
}
