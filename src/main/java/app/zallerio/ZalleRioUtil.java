/*
 * Maps a single typed Latin letter to its counterpart in a chosen decorative alphabet, and
 * supplies whole alphabets and symbol sets for a font key. convertChar reads the app's current
 * language and checks the input. It then turns the letter into an index from 0 to 25, asks
 * getFontAlphabet for the upper- or lower-case set, and has pickLetter fetch the entry at that
 * index. getFontAlphabet and getFontSymbols each map a font key to one comma-separated string from
 * ZalleRioStrings and split it into an array; keys they do not list get plain ASCII letters or the
 * default symbol set. Nothing is kept between calls, and each call rebuilds its array from the
 * stored string.
 */
package app.zallerio;

import android.text.TextUtils;

import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.ZalleRioStrings;

/**
 * Holds only static methods and one constant, so nothing needs to be created or set up before
 * calling them.
 */
public class ZalleRioUtil {
	
	public static final String TAG = "ZalleRioDataUtil";
	
	/**
	 * Returns the styled form of in, or null in several cases: in is null or empty, longer than
	 * one character, or not an ASCII letter, or the current language name contains "indic". Only
	 * the first 26 positions of the chosen alphabet are ever read. Example: with zalleRio
	 * "cool_font_3" and in "b", the lower-case set of that font is split and its entry at index 1
	 * is returned.
	 */
	public static String convertChar(String in, String zalleRio) {   
		// The language is looked up on every call, so a change of language takes effect on the
		// next key. The value must be non-null, because contains below is called on it.
		String mCurrentLanguage = MyKeyboardApplication.getCurrentLanguage(MyKeyboardApplication.getContext());
		// TextUtils.isEmpty treats null and "" alike, so a null in returns null here rather than
		// throwing. The length check means input of two or more UTF-16 units, such as "ab" or a
		// surrogate pair, is not converted.
		if (!TextUtils.isEmpty(in) && (in.length() == 1) && (!mCurrentLanguage.contains("indic"))) {			 
			// Only the ASCII ranges below are matched, so accented letters and other scripts fall
			// through to null.
			char x = in.charAt(0);
			// the letter's offset from 'a' or 'A' is its index in the font's alphabet
			if ((x >= 'a' && x <= 'z')) {
				// The font key is resolved only after the letter test passes, so input that is not
				// a letter never reaches getFontAlphabet.
				String[] alfs = getFontAlphabet(zalleRio, false);
				// 97 is the code of 'a', so 'a' gives 0 and 'z' gives 25; for example 'm' (109)
				// gives 12.
				return pickLetter(x - 97, alfs);
			} else if ((x >= 'A' && x <= 'Z')) {
				// Upper-case letters take the font's separate upper-case string, chosen through
				// the true flag.
				String[] alfs = getFontAlphabet(zalleRio, true);
				// 65 is the code of 'A', so 'A' gives 0 and 'Z' (90) gives 25; for example 'C'
				// (67) gives 2.
				return pickLetter(x - 65, alfs);
			} else if ((x >= 'A' && x <= 'Z')) {
				String[] alfs = getFontAlphabet(zalleRio, true);
				return pickLetter(x - 65, alfs);
			} else {
				// Digits, punctuation and spaces land here and return null, so the caller must
				// handle them.
				return null;
			}
		}
        // Reached when in is empty or null, has more than one character, or the language is an
        // indic one.
        return null;
	}

	/**
	 * Returns the alphabet for zalleRio split on commas, taking the upper-case set when upper is
	 * true. The array is assumed to run in A-to-Z order, because convertChar indexes it by the
	 * letter's offset.
	 */
	public static String[] getFontAlphabet(String zalleRio, boolean upper) {
		// Every branch of the switch assigns temp, so the split below runs on whichever string was
		// picked; that string must be non-null.
		String temp = null;
		// A switch on a String throws NullPointerException when zalleRio is null, so callers must
		// pass a non-null name. Any name not listed, including "" or a mistyped key, falls through
		// to the plain ASCII alphabet.
		switch (zalleRio) {
		// In Java the position of default within a switch does not matter. It runs only when no
		// case label matches, even though it is written first here.
		default:
			if (upper) {
				// The plain set splits into exactly 26 one-letter entries, so every index from 0
				// to 25 is valid for it.
				temp = "A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,R,S,T,U,V,W,X,Y,Z";
			} else {
				temp = "a,b,c,d,e,f,g,h,i,j,k,l,m,n,o,p,q,r,s,t,u,v,w,x,y,z";
			}
			break;
			
		// String case labels are matched with equals, so the key must be exact and is
		// case-sensitive; "Cool_Font_1" or "cool_font_1 " goes to default.
		case "cool_font_1":
			// Each font has two separate strings, one per case, and the upper flag picks between
			// them.
			if (upper) {
				temp = ZalleRioStrings.font1Upper;
			} else {
				temp = ZalleRioStrings.font1Lower;
			}
			break;

		case "cool_font_2":
			if (upper) {
				temp = ZalleRioStrings.font2Upper;
			} else {
				temp = ZalleRioStrings.font2Lower;
			}
			break;

		case "cool_font_3":
			if (upper) {
				temp = ZalleRioStrings.font3Upper;
			} else {
				temp = ZalleRioStrings.font3Lower;
			}
			break;

		case "cool_font_4":
			if (upper) {
				temp = ZalleRioStrings.font4Upper;
			} else {
				temp = ZalleRioStrings.font4Lower;
			}
			break;

		case "cool_font_5":
			if (upper) {
				temp = ZalleRioStrings.font5Upper;
			} else {
				temp = ZalleRioStrings.font5Lower;
			}
			break;

		case "cool_font_6":
			if (upper) {
				temp = ZalleRioStrings.font6Upper;
			} else {
				temp = ZalleRioStrings.font6Lower;
			}
			break;

		case "cool_font_7":
			if (upper) {
				temp = ZalleRioStrings.font7Upper;
			} else {
				temp = ZalleRioStrings.font7Lower;
			}
			break;

		case "cool_font_8":
			if (upper) {
				temp = ZalleRioStrings.font8Upper;
			} else {
				temp = ZalleRioStrings.font8Lower;
			}
			break;

		case "cool_font_9":
			if (upper) {
				temp = ZalleRioStrings.font9Upper;
			} else {
				temp = ZalleRioStrings.font9Lower;
			}
			break;

		// "cool_font_10" is its own label, not a prefix match on "cool_font_1"; a switch on String
		// never matches part of a key.
		case "cool_font_10":
			if (upper) {
				temp = ZalleRioStrings.font10Upper;
			} else {
				temp = ZalleRioStrings.font10Lower;
			}
			break;

		case "cool_font_11":
			if (upper) {
				temp = ZalleRioStrings.font11Upper;
			} else {
				temp = ZalleRioStrings.font11Lower;
			}
			break;

		case "cool_font_12":
			if (upper) {
				temp = ZalleRioStrings.font12Upper;
			} else {
				temp = ZalleRioStrings.font12Lower;
			}
			break;

		case "cool_font_13":
			if (upper) {
				temp = ZalleRioStrings.font13Upper;
			} else {
				temp = ZalleRioStrings.font13Lower;
			}
			break;

		case "cool_font_14":
			if (upper) {
				temp = ZalleRioStrings.font14Upper;
			} else {
				temp = ZalleRioStrings.font14Lower;
			}
			break;

		case "cool_font_15":
			if (upper) {
				temp = ZalleRioStrings.font15Upper;
			} else {
				temp = ZalleRioStrings.font15Lower;
			}
			break;

		case "cool_font_16":
			if (upper) {
				temp = ZalleRioStrings.font16Upper;
			} else {
				temp = ZalleRioStrings.font16Lower;
			}
			break;

		case "cool_font_17":
			if (upper) {
				temp = ZalleRioStrings.font17Upper;
			} else {
				temp = ZalleRioStrings.font17Lower;
			}
			break;

		case "cool_font_18":
			if (upper) {
				temp = ZalleRioStrings.font18Upper;
			} else {
				temp = ZalleRioStrings.font18Lower;
			}
			break;

		case "cool_font_19":
			if (upper) {
				temp = ZalleRioStrings.font19Upper;
			} else {
				temp = ZalleRioStrings.font19Lower;
			}
			break;

		case "cool_font_20":
			if (upper) {
				temp = ZalleRioStrings.font20Upper;
			} else {
				temp = ZalleRioStrings.font20Lower;
			}
			break;

		case "cool_font_21":
			if (upper) {
				temp = ZalleRioStrings.font21Upper;
			} else {
				temp = ZalleRioStrings.font21Lower;
			}
			break;

		case "cool_font_22":
			if (upper) {
				temp = ZalleRioStrings.font22Upper;
			} else {
				temp = ZalleRioStrings.font22Lower;
			}
			break;

		case "cool_font_23":
			if (upper) {
				temp = ZalleRioStrings.font23Upper;
			} else {
				temp = ZalleRioStrings.font23Lower;
			}
			break;

		case "cool_font_24":
			if (upper) {
				temp = ZalleRioStrings.font24Upper;
			} else {
				temp = ZalleRioStrings.font24Lower;
			}
			break;

		case "cool_font_25":
			if (upper) {
				temp = ZalleRioStrings.font25Upper;
			} else {
				temp = ZalleRioStrings.font25Lower;
			}
			break;

		case "cool_font_26":
			if (upper) {
				temp = ZalleRioStrings.font26Upper;
			} else {
				temp = ZalleRioStrings.font26Lower;
			}
			break;

		case "cool_font_27":
			if (upper) {
				temp = ZalleRioStrings.font27Upper;
			} else {
				temp = ZalleRioStrings.font27Lower;
			}
			break;

		case "cool_font_28":
			if (upper) {
				temp = ZalleRioStrings.font28Upper;
			} else {
				temp = ZalleRioStrings.font28Lower;
			}
			break;

		case "cool_font_29":
			if (upper) {
				temp = ZalleRioStrings.font29Upper;
			} else {
				temp = ZalleRioStrings.font29Lower;
			}
			break;

		case "cool_font_30":
			if (upper) {
				temp = ZalleRioStrings.font30Upper;
			} else {
				temp = ZalleRioStrings.font30Lower;
			}
			break;

		case "cool_font_31":
			if (upper) {
				temp = ZalleRioStrings.font31Upper;
			} else {
				temp = ZalleRioStrings.font31Lower;
			}
			break;

		case "cool_font_32":
			if (upper) {
				temp = ZalleRioStrings.font32Upper;
			} else {
				temp = ZalleRioStrings.font32Lower;
			}
			break;

		case "cool_font_33":
			if (upper) {
				temp = ZalleRioStrings.font33Upper;
			} else {
				temp = ZalleRioStrings.font33Lower;
			}
			break;

		case "cool_font_34":
			if (upper) {
				temp = ZalleRioStrings.font34Upper;
			} else {
				temp = ZalleRioStrings.font34Lower;
			}
			break;

		case "cool_font_35":
			if (upper) {
				temp = ZalleRioStrings.font35Upper;
			} else {
				temp = ZalleRioStrings.font35Lower;
			}
			break;

		case "cool_font_36":
			if (upper) {
				temp = ZalleRioStrings.font36Upper;
			} else {
				temp = ZalleRioStrings.font36Lower;
			}
			break;

		case "cool_font_37":
			if (upper) {
				temp = ZalleRioStrings.font37Upper;
			} else {
				temp = ZalleRioStrings.font37Lower;
			}
			break;

		case "cool_font_38":
			if (upper) {
				temp = ZalleRioStrings.font38Upper;
			} else {
				temp = ZalleRioStrings.font38Lower;
			}
			break;

		case "cool_font_39":
			if (upper) {
				temp = ZalleRioStrings.font39Upper;
			} else {
				temp = ZalleRioStrings.font39Lower;
			}
			break;

		case "cool_font_40":
			if (upper) {
				temp = ZalleRioStrings.font40Upper;
			} else {
				temp = ZalleRioStrings.font40Lower;
			}
			break;

		case "cool_font_41":
			if (upper) {
				temp = ZalleRioStrings.font41Upper;
			} else {
				temp = ZalleRioStrings.font41Lower;
			}
			break;

		case "cool_font_42":
			if (upper) {
				temp = ZalleRioStrings.font42Upper;
			} else {
				temp = ZalleRioStrings.font42Lower;
			}
			break;

		case "cool_font_43":
			if (upper) {
				temp = ZalleRioStrings.font43Upper;
			} else {
				temp = ZalleRioStrings.font43Lower;
			}
			break;

		case "cool_font_44":
			if (upper) {
				temp = ZalleRioStrings.font44Upper;
			} else {
				temp = ZalleRioStrings.font44Lower;
			}
			break;

		case "cool_font_45":
			if (upper) {
				temp = ZalleRioStrings.font45Upper;
			} else {
				temp = ZalleRioStrings.font45Lower;
			}
			break;

		case "cool_font_46":
			if (upper) {
				temp = ZalleRioStrings.font46Upper;
			} else {
				temp = ZalleRioStrings.font46Lower;
			}
			break;

		case "cool_font_47":
			if (upper) {
				temp = ZalleRioStrings.font47Upper;
			} else {
				temp = ZalleRioStrings.font47Lower;
			}
			break;

		case "cool_font_48":
			if (upper) {
				temp = ZalleRioStrings.font48Upper;
			} else {
				temp = ZalleRioStrings.font48Lower;
			}
			break;

		case "cool_font_49":
			if (upper) {
				temp = ZalleRioStrings.font49Upper;
			} else {
				temp = ZalleRioStrings.font49Lower;
			}
			break;

		case "cool_font_50":
			if (upper) {
				temp = ZalleRioStrings.font50Upper;
			} else {
				temp = ZalleRioStrings.font50Lower;
			}
			break;

		case "cool_font_51":
			if (upper) {
				temp = ZalleRioStrings.font51Upper;
			} else {
				temp = ZalleRioStrings.font51Lower;
			}
			break;

		case "cool_font_52":
			if (upper) {
				temp = ZalleRioStrings.font52Upper;
			} else {
				temp = ZalleRioStrings.font52Lower;
			}
			break;

		case "cool_font_53":
			if (upper) {
				temp = ZalleRioStrings.font53Upper;
			} else {
				temp = ZalleRioStrings.font53Lower;
			}
			break;

		case "cool_font_54":
			if (upper) {
				temp = ZalleRioStrings.font54Upper;
			} else {
				temp = ZalleRioStrings.font54Lower;
			}
			break;

		case "cool_font_55":
			if (upper) {
				temp = ZalleRioStrings.font55Upper;
			} else {
				temp = ZalleRioStrings.font55Lower;
			}
			break;

		case "cool_font_56":
			if (upper) {
				temp = ZalleRioStrings.font56Upper;
			} else {
				temp = ZalleRioStrings.font56Lower;
			}
			break;

		case "cool_font_57":
			if (upper) {
				temp = ZalleRioStrings.font57Upper;
			} else {
				temp = ZalleRioStrings.font57Lower;
			}
			break;

		case "cool_font_58":
			if (upper) {
				temp = ZalleRioStrings.font58Upper;
			} else {
				temp = ZalleRioStrings.font58Lower;
			}
			break;

		case "cool_font_59":
			if (upper) {
				temp = ZalleRioStrings.font59Upper;
			} else {
				temp = ZalleRioStrings.font59Lower;
			}
			break;

		case "cool_font_60":
			if (upper) {
				temp = ZalleRioStrings.font60Upper;
			} else {
				temp = ZalleRioStrings.font60Lower;
			}
			break;

		case "cool_font_61":
			if (upper) {
				temp = ZalleRioStrings.font61Upper;
			} else {
				temp = ZalleRioStrings.font61Lower;
			}
			break;

		case "cool_font_62":
			if (upper) {
				temp = ZalleRioStrings.font62Upper;
			} else {
				temp = ZalleRioStrings.font62Lower;
			}
			break;

		case "cool_font_63":
			if (upper) {
				temp = ZalleRioStrings.font63Upper;
			} else {
				temp = ZalleRioStrings.font63Lower;
			}
			break;

		case "cool_font_64":
			if (upper) {
				temp = ZalleRioStrings.font64Upper;
			} else {
				temp = ZalleRioStrings.font64Lower;
			}
			break;

		case "cool_font_65":
			if (upper) {
				temp = ZalleRioStrings.font65Upper;
			} else {
				temp = ZalleRioStrings.font65Lower;
			}
			break;

		case "cool_font_66":
			if (upper) {
				temp = ZalleRioStrings.font66Upper;
			} else {
				temp = ZalleRioStrings.font66Lower;
			}
			break;

		case "cool_font_67":
			if (upper) {
				temp = ZalleRioStrings.font67Upper;
			} else {
				temp = ZalleRioStrings.font67Lower;
			}
			break;

		case "cool_font_68":
			if (upper) {
				temp = ZalleRioStrings.font68Upper;
			} else {
				temp = ZalleRioStrings.font68Lower;
			}
			break;

		case "cool_font_69":
			if (upper) {
				temp = ZalleRioStrings.font69Upper;
			} else {
				temp = ZalleRioStrings.font69Lower;
			}
			break;

		case "cool_font_70":
			if (upper) {
				temp = ZalleRioStrings.font70Upper;
			} else {
				temp = ZalleRioStrings.font70Lower;
			}
			break;

		case "cool_font_71":
			if (upper) {
				temp = ZalleRioStrings.font71Upper;
			} else {
				temp = ZalleRioStrings.font71Lower;
			}
			break;

		case "cool_font_72":
			if (upper) {
				temp = ZalleRioStrings.font72Upper;
			} else {
				temp = ZalleRioStrings.font72Lower;
			}
			break;

		case "cool_font_73":
			if (upper) {
				temp = ZalleRioStrings.font73Upper;
			} else {
				temp = ZalleRioStrings.font73Lower;
			}
			break;

		case "cool_font_74":
			if (upper) {
				temp = ZalleRioStrings.font74Upper;
			} else {
				temp = ZalleRioStrings.font74Lower;
			}
			break;

		case "cool_font_75":
			if (upper) {
				temp = ZalleRioStrings.font75Upper;
			} else {
				temp = ZalleRioStrings.font75Lower;
			}
			break;

		case "cool_font_76":
			if (upper) {
				temp = ZalleRioStrings.font76Upper;
			} else {
				temp = ZalleRioStrings.font76Lower;
			}
			break;

		case "cool_font_77":
			if (upper) {
				temp = ZalleRioStrings.font77Upper;
			} else {
				temp = ZalleRioStrings.font77Lower;
			}
			break;

		case "cool_font_78":
			if (upper) {
				temp = ZalleRioStrings.font78Upper;
			} else {
				temp = ZalleRioStrings.font78Lower;
			}
			break;

		case "cool_font_79":
			if (upper) {
				temp = ZalleRioStrings.font79Upper;
			} else {
				temp = ZalleRioStrings.font79Lower;
			}
			break;

		case "cool_font_80":
			if (upper) {
				temp = ZalleRioStrings.font80Upper;
			} else {
				temp = ZalleRioStrings.font80Lower;
			}
			break;

		case "cool_font_81":
			if (upper) {
				temp = ZalleRioStrings.font81Upper;
			} else {
				temp = ZalleRioStrings.font81Lower;
			}
			break;

		case "cool_font_82":
			if (upper) {
				temp = ZalleRioStrings.font82Upper;
			} else {
				temp = ZalleRioStrings.font82Lower;
			}
			break;

		case "cool_font_83":
			if (upper) {
				temp = ZalleRioStrings.font83Upper;
			} else {
				temp = ZalleRioStrings.font83Lower;
			}
			break;

		case "cool_font_84":
			if (upper) {
				temp = ZalleRioStrings.font84Upper;
			} else {
				temp = ZalleRioStrings.font84Lower;
			}
			break;

		case "cool_font_85":
			if (upper) {
				temp = ZalleRioStrings.font85Upper;
			} else {
				temp = ZalleRioStrings.font85Lower;
			}
			break;

		case "cool_font_86":
			if (upper) {
				temp = ZalleRioStrings.font86Upper;
			} else {
				temp = ZalleRioStrings.font86Lower;
			}
			break;

		case "cool_font_87":
			if (upper) {
				temp = ZalleRioStrings.font87Upper;
			} else {
				temp = ZalleRioStrings.font87Lower;
			}
			break;

		case "cool_font_88":
			if (upper) {
				temp = ZalleRioStrings.font88Upper;
			} else {
				temp = ZalleRioStrings.font88Lower;
			}
			break;

		case "cool_font_89":
			if (upper) {
				temp = ZalleRioStrings.font89Upper;
			} else {
				temp = ZalleRioStrings.font89Lower;
			}
			break;

		case "cool_font_90":
			if (upper) {
				temp = ZalleRioStrings.font90Upper;
			} else {
				temp = ZalleRioStrings.font90Lower;
			}
			break;

		case "cool_font_91":
			if (upper) {
				temp = ZalleRioStrings.font91Upper;
			} else {
				temp = ZalleRioStrings.font91Lower;
			}
			break;

		case "cool_font_92":
			if (upper) {
				temp = ZalleRioStrings.font92Upper;
			} else {
				temp = ZalleRioStrings.font92Lower;
			}
			break;

		case "cool_font_93":
			if (upper) {
				temp = ZalleRioStrings.font93Upper;
			} else {
				temp = ZalleRioStrings.font93Lower;
			}
			break;

		case "cool_font_94":
			if (upper) {
				temp = ZalleRioStrings.font94Upper;
			} else {
				temp = ZalleRioStrings.font94Lower;
			}
			break;

		case "cool_font_95":
			if (upper) {
				temp = ZalleRioStrings.font95Upper;
			} else {
				temp = ZalleRioStrings.font95Lower;
			}
			break;

		case "cool_font_96":
			if (upper) {
				temp = ZalleRioStrings.font96Upper;
			} else {
				temp = ZalleRioStrings.font96Lower;
			}
			break;

		case "cool_font_97":
			if (upper) {
				temp = ZalleRioStrings.font97Upper;
			} else {
				temp = ZalleRioStrings.font97Lower;
			}
			break;

		case "cool_font_98":
			if (upper) {
				temp = ZalleRioStrings.font98Upper;
			} else {
				temp = ZalleRioStrings.font98Lower;
			}
			break;

		// The highest key handled is cool_font_99, so a key such as "cool_font_100" has no case
		// and gets the plain ASCII alphabet.
		case "cool_font_99":
			if (upper) {
				temp = ZalleRioStrings.font99Upper;
			} else {
				temp = ZalleRioStrings.font99Lower;
			}
			break;
		}
		
		// String.split with one argument drops trailing empty strings, so a stored string ending
		// in commas gives a shorter array. With fewer than 26 entries, the later letters would
		// fail in pickLetter. Because the comma is the separator, no entry can itself contain a
		// comma.
		String[] alfArr = temp.split(",");
		// A new array is built on each call, so a caller may change it without affecting later
		// lookups.
		return alfArr;
	}

	// the second argument is not used
	public static String[] getFontSymbols(String zalleRio, boolean first) {
		// Only the fonts listed below have symbols of their own. Every other key, including ones
		// that getFontAlphabet does handle such as cool_font_3, gets defaultSymbols. A null key
		// throws NullPointerException from the switch, as in getFontAlphabet.
		String temp = null;
		switch (zalleRio) {
		// Matching is exact, as in getFontAlphabet. Giving a font its own symbols needs both a
		// case here and a matching field in ZalleRioStrings.
		case "cool_font_1":
			temp = ZalleRioStrings.font1Symbols;
			break;

		case "cool_font_2":
			temp = ZalleRioStrings.font2Symbols;
			break;

		case "cool_font_5":
			temp = ZalleRioStrings.font5Symbols;
			break;

		case "cool_font_8":
			temp = ZalleRioStrings.font8Symbols;
			break;

		case "cool_font_10":
			temp = ZalleRioStrings.font10Symbols;
			break;

		case "cool_font_12":
			temp = ZalleRioStrings.font12Symbols;
			break;

		case "cool_font_13":
			temp = ZalleRioStrings.font13Symbols;
			break;

		case "cool_font_16":
			temp = ZalleRioStrings.font16Symbols;
			break;

		case "cool_font_23":
			temp = ZalleRioStrings.font23Symbols;
			break;

		case "cool_font_24":
			temp = ZalleRioStrings.font24Symbols;
			break;

		case "cool_font_26":
			temp = ZalleRioStrings.font26Symbols;
			break;

		case "cool_font_27":
			temp = ZalleRioStrings.font27Symbols;
			break;

		case "cool_font_28":
			temp = ZalleRioStrings.font28Symbols;
			break;

		case "cool_font_29":
			temp = ZalleRioStrings.font29Symbols;
			break;

		case "cool_font_30":
			temp = ZalleRioStrings.font30Symbols;
			break;

		case "cool_font_32":
			temp = ZalleRioStrings.font32Symbols;
			break;

		case "cool_font_33":
			temp = ZalleRioStrings.font33Symbols;
			break;

		case "cool_font_35":
			temp = ZalleRioStrings.font35Symbols;
			break;

		case "cool_font_36":
			temp = ZalleRioStrings.font36Symbols;
			break;

		case "cool_font_37":
			temp = ZalleRioStrings.font37Symbols;
			break;

		case "cool_font_38":
			temp = ZalleRioStrings.font38Symbols;
			break;

		case "cool_font_39":
			temp = ZalleRioStrings.font39Symbols;
			break;

		case "cool_font_40":
			temp = ZalleRioStrings.font40Symbols;
			break;

		case "cool_font_41":
			temp = ZalleRioStrings.font41Symbols;
			break;

		case "cool_font_42":
			temp = ZalleRioStrings.font42Symbols;
			break;

		case "cool_font_43":
			temp = ZalleRioStrings.font43Symbols;
			break;

		case "cool_font_44":
			temp = ZalleRioStrings.font44Symbols;
			break;

		case "cool_font_45":
			temp = ZalleRioStrings.font45Symbols;
			break;

		case "cool_font_46":
			temp = ZalleRioStrings.font46Symbols;
			break;

		case "cool_font_47":
			temp = ZalleRioStrings.font47Symbols;
			break;

		case "cool_font_48":
			temp = ZalleRioStrings.font48Symbols;
			break;

		case "cool_font_49":
			temp = ZalleRioStrings.font49Symbols;
			break;

		case "cool_font_50":
			temp = ZalleRioStrings.font50Symbols;
			break;

		case "cool_font_51":
			temp = ZalleRioStrings.font51Symbols;
			break;

		case "cool_font_52":
			temp = ZalleRioStrings.font52Symbols;
			break;

		case "cool_font_53":
			temp = ZalleRioStrings.font53Symbols;
			break;

		case "cool_font_54":
			temp = ZalleRioStrings.font54Symbols;
			break;

		case "cool_font_55":
			temp = ZalleRioStrings.font55Symbols;
			break;

		case "cool_font_56":
			temp = ZalleRioStrings.font56Symbols;
			break;

		case "cool_font_57":
			temp = ZalleRioStrings.font57Symbols;
			break;

		case "cool_font_58":
			temp = ZalleRioStrings.font58Symbols;
			break;

		case "cool_font_59":
			temp = ZalleRioStrings.font59Symbols;
			break;

		case "cool_font_60":
			temp = ZalleRioStrings.font60Symbols;
			break;

		case "cool_font_61":
			temp = ZalleRioStrings.font61Symbols;
			break;

		case "cool_font_62":
			temp = ZalleRioStrings.font62Symbols;
			break;

		case "cool_font_63":
			temp = ZalleRioStrings.font63Symbols;
			break;

		case "cool_font_72":
			temp = ZalleRioStrings.font72Symbols;
			break;

		case "cool_font_83":
			temp = ZalleRioStrings.font83Symbols;
			break;

		case "cool_font_84":
			temp = ZalleRioStrings.font84Symbols;
			break;

		case "cool_font_85":
			temp = ZalleRioStrings.font85Symbols;
			break;

		case "cool_font_88":
			temp = ZalleRioStrings.font88Symbols;
			break;
			
		case "cool_font_96":
			temp = ZalleRioStrings.font96Symbols;
			break;
	
		// Fonts without a case here, such as cool_font_3 or cool_font_99, and any unknown key all
		// share this set.
		default:
			temp = ZalleRioStrings.defaultSymbols;
			break;
		}
		
		// The same split rules apply as for alphabets: trailing empty entries are dropped and no
		// symbol can contain a comma. The array's length depends only on the stored string and is
		// not checked here.
		String[] alfArr = temp.split(",");
		return alfArr;
	}

	/**
	 * Returns alfs[x], or null when alfs is null. There is no bounds check: an x below 0, or at or
	 * past alfs.length, throws ArrayIndexOutOfBoundsException. Callers must keep x within the
	 * array, as convertChar does with 0 to 25 on the 26-entry plain alphabet.
	 */
	public static String pickLetter(int x, String[] alfs) {
		String result = null;
		if (alfs != null) {
			// String.valueOf returns a non-null element unchanged, but would turn a null element
			// into the four-letter text "null" rather than null; split never produces null
			// entries.
			String c = String.valueOf(alfs[x]).toString();
			result = c;
		}
		// A null result means alfs was null here, and from convertChar it also means no conversion
		// took place.
		return result;
	}

}
