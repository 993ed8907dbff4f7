/*
 * Chooses a font from the default locale and installs it under common Swing UIManager keys.
 * getUnicodeFontName resolves the name once per run and caches it, setting s_defaultFont along the
 * way. setUIManagerFont derives every installed font from s_defaultFont, so the name must be
 * resolved first, as propagateFont does. For Japanese, Korean or Chinese it searches installed
 * fonts for a per-language family list; for other languages it looks for Arial Unicode MS. Sizes
 * are 12 for those three languages and 11 otherwise.
 */
package com.seldevia.util;

import com.seldevia.bpd.common.Trace;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.UIManager;

/**
 * Contains several static methods useful for font handling. Outside Asian locales Arial Unicode MS is the default.
 */
public class FontManager
{

    /**
     * Set on the first getUnicodeFontName call, so later calls return the cached s_unicodeFontName
     * even when it is null.
     */
    private static boolean s_hasCheckedUnicodeFont = false;

    /**
     * Stays null only for non-Asian languages when Arial Unicode MS is not installed; the Asian
     * lookup always yields a name.
     */
    private static String s_unicodeFontName = null;

    private static boolean asianLocale = false;

    private static final String PREFERD_KOREAN_FONT_FAMILY_1 = "Gulim";

    private static final String PREFERD_KOREAN_FONT_FAMILY_2 = "GulimChe";

    private static final String PREFERD_KOREAN_FONT_FAMILY_3 = "Malgun Gothic";

    private static final String PREFERD_JAPANESE_FONT_FAMILY_1 = "MS Gothic";

    private static final String PREFERD_JAPANESE_FONT_FAMILY_2 = "MS Mincho";

    private static final String PREFERD_JAPANESE_FONT_FAMILY_3 = "MS UI Gothic";

    private static final String PREFERD_JAPANESE_FONT_FAMILY_4 = "Meiryo";

    private static final String PREFERD_SIMPLE_CHINESE_FONT_FAMILY_1 = "Ming";

    private static final String PREFERD_SIMPLE_CHINESE_FONT_FAMILY_2 = "Hei";

    private static final String PREFERD_SIMPLE_CHINESE_FONT_FAMILY_3 = "SimSun";

    private static final String PREFERD_SIMPLE_CHINESE_FONT_FAMILY_4 = "SimHei";

    private static final String PREFERD_DPB_FONT_FAMILY = "Arial Unicode MS";

    /**
     * Base font that every UIManager font is derived from; it is set by either setDefaultFont
     * overload or lazily by getDefaultFont.
     */
    private static Font s_defaultFont = null;

    private static final int DEFAULT_BPM_FONT_SIZE = 11;

    private static final int DEFAULT_ASIAN_FONT_SIZE = 12;

    private static final int DEFAULT_KOREAN_FONT_SIZE = 12;

    public static void propagateFont()
    {
        String fontname = getUnicodeFontName();

        Trace.traceMsg("Default Locale: " + Locale.getDefault());

        // With no font name found, the look and feel's own fonts are left unchanged.
        if (!(fontname == null || fontname.length() == 0))
        {

            String antiAliasedTextName = "swing.aatext";
            asianLocale = isAsianLocale();
            // anti-aliased text is turned off for Asian locales
            System.setProperty(antiAliasedTextName, asianLocale ? "false" : "true");

            setUIManagerFont(fontname, "Button.font");

            setUIManagerFont(fontname, "Label.font");

            setUIManagerFont(fontname, "Menu.font");

            setUIManagerFont(fontname, "MenuBar.font");

            setUIManagerFont(fontname, "MenuItem.font");

            setUIManagerFont(fontname, "CheckBoxMenuItem.font");

            setUIManagerFont(fontname, "PopupMenu.font");

            setUIManagerFont(fontname, "TextField.font");

            setUIManagerFont(fontname, "TextArea.font");

            setUIManagerFont(fontname, "TextPane.font");

            setUIManagerFont(fontname, "ToolTip.font");

            setUIManagerFont(fontname, "ComboBox.font");

            setUIManagerFont(fontname, "CheckBox.font");

            setUIManagerFont(fontname, "List.font");

            setUIManagerFont(fontname, "EditorPane.font");

            setUIManagerFont(fontname, "OptionPane.font");

            setUIManagerFont(fontname, "Panel.font");

            setUIManagerFont(fontname, "RadioButton.font");

            setUIManagerFont(fontname, "Table.font");

            setUIManagerFont(fontname, "TableHeader.font");

            setUIManagerFont(fontname, "TitledBorder.font");

            setUIManagerFont(fontname, "TabbedPane.font");

            setUIManagerFont(fontname, "Tree.font");
        }
    }

    protected static void setUIManagerFont(String fontName, String key)
    {
        // Keys that the current look and feel does not define are skipped rather than added.
        Font oldFont = UIManager.getFont(key);

        if (oldFont == null)
        {
            return;
        }

        int fontSize = getDefaultFontSize();

        // The new font comes from s_defaultFont, not oldFont, so every key gets the same plain
        // font at the locale size, and the old style and size are dropped.
        Font newFont = s_defaultFont.deriveFont(Font.PLAIN, fontSize);

        UIManager.put(key, newFont);
    }

    /**
     * Looks only at the default locale's language: ko_KR gives 12, ja_JP or zh_CN gives 12, and
     * en_US gives 11.
     */
    private static int getDefaultFontSize()
    {
        if (isLocalById("ko"))
        {
            return DEFAULT_KOREAN_FONT_SIZE;
        }
        if (isLocalById("ja") || isLocalById("zh"))
        {
            return DEFAULT_ASIAN_FONT_SIZE;
        }
        return DEFAULT_BPM_FONT_SIZE;
    }

    public static boolean isAsianLocale()
    {
        return isLocalById("ja") || isLocalById("ko") || isLocalById("zh");
    }

    private static boolean isLocalById(String localeId)
    {
        // Only the language part is compared, so zh_CN and zh_TW both match "zh".
        String curLangId = Locale.getDefault().getLanguage();
        return localeId.equals(curLangId);
    }

    /**
     * The outer loop runs over installed fonts, so the first installed font matching any preferred
     * name wins, not the first preferred name. For Chinese the font name must equal a preferred
     * name exactly; for other languages a substring is enough, so a font named "Malgun Gothic
     * Bold" matches "Malgun Gothic". A match also sets s_defaultFont from that very font. With no
     * match the method falls back to Arial Unicode MS and leaves s_defaultFont unchanged.
     */
    public static String getPreferedFontFamilyNameByLocal()
    {
        Font[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
        String[] preferedNames = getPreferedLocalFontFamilyById();
        if (preferedNames == null || preferedNames.length == 0)
        {
            return PREFERD_DPB_FONT_FAMILY;
        }

        int length = preferedNames.length;

        for (int j = 0; j < fonts.length; j++)
        {
            for (int i = 0; i < length; i++)
            {
                if (isLocalById("zh"))
                {
                    if (fonts[j].getName().equals(preferedNames[i]))
                    {
                        s_unicodeFontName = fonts[j].getName();
                        setDefaultFont(fonts[j]);
                        return s_unicodeFontName;
                    }
                }
                else
                {
                    if (fonts[j].getName().indexOf(preferedNames[i]) > -1)
                    {
                        s_unicodeFontName = fonts[j].getName();
                        setDefaultFont(fonts[j]);
                        return s_unicodeFontName;
                    }
                }
            }
        }
        s_unicodeFontName = PREFERD_DPB_FONT_FAMILY;
        return s_unicodeFontName;
    }

    /**
     * Collects installed fonts whose names contain a preferred name, by substring even for
     * Chinese. A font can be added once per preferred name it contains: "SimHei" contains both
     * "Hei" and "SimHei". The list may be empty.
     */
    public static ArrayList<String> getAvailablePreferedFontFamilyNameByLocal()
    {
        Font[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
        String[] preferedNames = getPreferedLocalFontFamilyById();
        ArrayList<String> availableNames = new ArrayList<String>();
        if (preferedNames == null || preferedNames.length == 0)
        {
            availableNames.add(PREFERD_DPB_FONT_FAMILY);
            return availableNames;
        }

        int length = preferedNames.length;
        for (Font font : fonts)
        {
            for (int i = 0; i < length; i++)
            {
                String fontName = font.getName();
                if (fontName.indexOf(preferedNames[i]) > -1)
                {
                    availableNames.add(fontName);
                }
            }
        }

        return availableNames;
    }

    private static void setDefaultFont(Font font)
    {
        int fontSize = getDefaultFontSize();
        // Keeps the matched font's style and changes only its size.
        s_defaultFont = font.deriveFont(font.getStyle(), fontSize);
    }

    /**
     * Returns the preferred names in lookup order for the default language; any language other
     * than ko, ja or zh gets only Arial Unicode MS.
     */
    public static String[] getPreferedLocalFontFamilyById()
    {
        if (isLocalById("ko"))
        {
            return new String[] { PREFERD_KOREAN_FONT_FAMILY_1, PREFERD_KOREAN_FONT_FAMILY_2,
                    PREFERD_KOREAN_FONT_FAMILY_3 };
        }
        if (isLocalById("ja"))
        {
            return new String[] { PREFERD_JAPANESE_FONT_FAMILY_1, PREFERD_JAPANESE_FONT_FAMILY_2,
                    PREFERD_JAPANESE_FONT_FAMILY_3, PREFERD_JAPANESE_FONT_FAMILY_4 };
        }
        if (isLocalById("zh"))
        {
            return new String[] { PREFERD_SIMPLE_CHINESE_FONT_FAMILY_1, PREFERD_SIMPLE_CHINESE_FONT_FAMILY_2,
                    PREFERD_SIMPLE_CHINESE_FONT_FAMILY_3, PREFERD_SIMPLE_CHINESE_FONT_FAMILY_4 };
        }
        return new String[] { PREFERD_DPB_FONT_FAMILY };
    }

    /**
     * Synchronized, so the check and set of s_hasCheckedUnicodeFont happen once even when several
     * threads call it.
     */
    public static synchronized String getUnicodeFontName()
    {
        if (s_hasCheckedUnicodeFont)
        {
            return s_unicodeFontName;
        }
        s_hasCheckedUnicodeFont = true;
        if (isAsianLocale())
        {
            String fontName = getPreferedFontFamilyNameByLocal();
            // For Asian languages the lookup never returns null, so the search below runs only for
            // other languages.
            if (fontName != null)
            {
                s_unicodeFontName = fontName;
                // Rebuilds s_defaultFont as a plain font from the name, replacing the font that
                // the lookup derived from the matched installed font.
                setDefaultFont();
                return fontName;
            }
        }
        // Family names are compared ignoring case. The inner break stops at the first installed
        // match, and the null check after it stops trying further candidates.
        String[] unicodeFonts = { "Arial Unicode MS" };
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        String[] fontFamilies = ge.getAvailableFontFamilyNames();

        int lim = fontFamilies.length;
        int max = unicodeFonts.length;
        for (int i = 0; i < max; i++)
        {
            for (int j = 0; j < lim; j++)
            {
                if (unicodeFonts[i].equalsIgnoreCase(fontFamilies[j]))
                {
                    s_unicodeFontName = unicodeFonts[i];
                    setDefaultFont();
                    break;
                }
            }
            if (s_unicodeFontName != null)
            {
                break;
            }
        }

        // Null when no candidate family is installed, which makes propagateFont leave the UI fonts
        // alone.
        return s_unicodeFontName;
    }

    private static void setDefaultFont()
    {
        int fontSize = getDefaultFontSize();
        s_defaultFont = new Font(s_unicodeFontName, Font.PLAIN, fontSize);
    }

    public static Font getDefaultFont()
    {
        int fontSize = getDefaultFontSize();
        // Created only if no font was set yet; the size computed above matters only in that case.
        if (s_defaultFont == null)
        {
            s_defaultFont = new Font(s_unicodeFontName, Font.PLAIN, fontSize);
        }
        return s_defaultFont;
    }

}
