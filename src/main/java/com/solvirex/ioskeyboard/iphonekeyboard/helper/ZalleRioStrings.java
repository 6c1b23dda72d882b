package com.solvirex.ioskeyboard.iphonekeyboard.helper;

/**
 * The glyph tables of the keyboard's cool fonts "cool_font_1" to "cool_font_99", which ZalleRioUtil
 * reads: for each font its 26 capitals and 26 small letters (and for some its digits), comma-separated
 * in A-Z (0-9) order; and each font's name written in the font, as the cool-font page lists them. The
 * styles are Unicode's letter-like alphabets (mathematical, circled, squared, full-width, small
 * capitals, turned, modifier letters) and such letters with a combining mark.
 */
public final class ZalleRioStrings {
    private ZalleRioStrings() {
    }

    // cool_font_1: Bold
    public static final String font1Upper = "𝐀,𝐁,𝐂,𝐃,𝐄,𝐅,𝐆,𝐇,𝐈,𝐉,𝐊,𝐋,𝐌,𝐍,𝐎,𝐏,𝐐,𝐑,𝐒,𝐓,𝐔,𝐕,𝐖,𝐗,𝐘,𝐙";
    public static final String font1Lower = "𝐚,𝐛,𝐜,𝐝,𝐞,𝐟,𝐠,𝐡,𝐢,𝐣,𝐤,𝐥,𝐦,𝐧,𝐨,𝐩,𝐪,𝐫,𝐬,𝐭,𝐮,𝐯,𝐰,𝐱,𝐲,𝐳";
    public static final String font1Symbols = "𝟎,𝟏,𝟐,𝟑,𝟒,𝟓,𝟔,𝟕,𝟖,𝟗";
    // cool_font_2: Italic
    public static final String font2Upper = "𝐴,𝐵,𝐶,𝐷,𝐸,𝐹,𝐺,𝐻,𝐼,𝐽,𝐾,𝐿,𝑀,𝑁,𝑂,𝑃,𝑄,𝑅,𝑆,𝑇,𝑈,𝑉,𝑊,𝑋,𝑌,𝑍";
    public static final String font2Lower = "𝑎,𝑏,𝑐,𝑑,𝑒,𝑓,𝑔,ℎ,𝑖,𝑗,𝑘,𝑙,𝑚,𝑛,𝑜,𝑝,𝑞,𝑟,𝑠,𝑡,𝑢,𝑣,𝑤,𝑥,𝑦,𝑧";
    public static final String font2Symbols = "0,1,2,3,4,5,6,7,8,9";
    // cool_font_3: Bold Italic
    public static final String font3Upper = "𝑨,𝑩,𝑪,𝑫,𝑬,𝑭,𝑮,𝑯,𝑰,𝑱,𝑲,𝑳,𝑴,𝑵,𝑶,𝑷,𝑸,𝑹,𝑺,𝑻,𝑼,𝑽,𝑾,𝑿,𝒀,𝒁";
    public static final String font3Lower = "𝒂,𝒃,𝒄,𝒅,𝒆,𝒇,𝒈,𝒉,𝒊,𝒋,𝒌,𝒍,𝒎,𝒏,𝒐,𝒑,𝒒,𝒓,𝒔,𝒕,𝒖,𝒗,𝒘,𝒙,𝒚,𝒛";
    // cool_font_4: Script
    public static final String font4Upper = "𝒜,ℬ,𝒞,𝒟,ℰ,ℱ,𝒢,ℋ,ℐ,𝒥,𝒦,ℒ,ℳ,𝒩,𝒪,𝒫,𝒬,ℛ,𝒮,𝒯,𝒰,𝒱,𝒲,𝒳,𝒴,𝒵";
    public static final String font4Lower = "𝒶,𝒷,𝒸,𝒹,ℯ,𝒻,ℊ,𝒽,𝒾,𝒿,𝓀,𝓁,𝓂,𝓃,ℴ,𝓅,𝓆,𝓇,𝓈,𝓉,𝓊,𝓋,𝓌,𝓍,𝓎,𝓏";
    // cool_font_5: Bold Script
    public static final String font5Upper = "𝓐,𝓑,𝓒,𝓓,𝓔,𝓕,𝓖,𝓗,𝓘,𝓙,𝓚,𝓛,𝓜,𝓝,𝓞,𝓟,𝓠,𝓡,𝓢,𝓣,𝓤,𝓥,𝓦,𝓧,𝓨,𝓩";
    public static final String font5Lower = "𝓪,𝓫,𝓬,𝓭,𝓮,𝓯,𝓰,𝓱,𝓲,𝓳,𝓴,𝓵,𝓶,𝓷,𝓸,𝓹,𝓺,𝓻,𝓼,𝓽,𝓾,𝓿,𝔀,𝔁,𝔂,𝔃";
    public static final String font5Symbols = "0,1,2,3,4,5,6,7,8,9";
    // cool_font_6: Fraktur
    public static final String font6Upper = "𝔄,𝔅,ℭ,𝔇,𝔈,𝔉,𝔊,ℌ,ℑ,𝔍,𝔎,𝔏,𝔐,𝔑,𝔒,𝔓,𝔔,ℜ,𝔖,𝔗,𝔘,𝔙,𝔚,𝔛,𝔜,ℨ";
    public static final String font6Lower = "𝔞,𝔟,𝔠,𝔡,𝔢,𝔣,𝔤,𝔥,𝔦,𝔧,𝔨,𝔩,𝔪,𝔫,𝔬,𝔭,𝔮,𝔯,𝔰,𝔱,𝔲,𝔳,𝔴,𝔵,𝔶,𝔷";
    // cool_font_7: Double Struck
    public static final String font7Upper = "𝔸,𝔹,ℂ,𝔻,𝔼,𝔽,𝔾,ℍ,𝕀,𝕁,𝕂,𝕃,𝕄,ℕ,𝕆,ℙ,ℚ,ℝ,𝕊,𝕋,𝕌,𝕍,𝕎,𝕏,𝕐,ℤ";
    public static final String font7Lower = "𝕒,𝕓,𝕔,𝕕,𝕖,𝕗,𝕘,𝕙,𝕚,𝕛,𝕜,𝕝,𝕞,𝕟,𝕠,𝕡,𝕢,𝕣,𝕤,𝕥,𝕦,𝕧,𝕨,𝕩,𝕪,𝕫";
    // cool_font_8: Bold Fraktur
    public static final String font8Upper = "𝕬,𝕭,𝕮,𝕯,𝕰,𝕱,𝕲,𝕳,𝕴,𝕵,𝕶,𝕷,𝕸,𝕹,𝕺,𝕻,𝕼,𝕽,𝕾,𝕿,𝖀,𝖁,𝖂,𝖃,𝖄,𝖅";
    public static final String font8Lower = "𝖆,𝖇,𝖈,𝖉,𝖊,𝖋,𝖌,𝖍,𝖎,𝖏,𝖐,𝖑,𝖒,𝖓,𝖔,𝖕,𝖖,𝖗,𝖘,𝖙,𝖚,𝖛,𝖜,𝖝,𝖞,𝖟";
    public static final String font8Symbols = "0,1,2,3,4,5,6,7,8,9";
    // cool_font_9: Sans
    public static final String font9Upper = "𝖠,𝖡,𝖢,𝖣,𝖤,𝖥,𝖦,𝖧,𝖨,𝖩,𝖪,𝖫,𝖬,𝖭,𝖮,𝖯,𝖰,𝖱,𝖲,𝖳,𝖴,𝖵,𝖶,𝖷,𝖸,𝖹";
    public static final String font9Lower = "𝖺,𝖻,𝖼,𝖽,𝖾,𝖿,𝗀,𝗁,𝗂,𝗃,𝗄,𝗅,𝗆,𝗇,𝗈,𝗉,𝗊,𝗋,𝗌,𝗍,𝗎,𝗏,𝗐,𝗑,𝗒,𝗓";
    // cool_font_10: Sans Bold
    public static final String font10Upper = "𝗔,𝗕,𝗖,𝗗,𝗘,𝗙,𝗚,𝗛,𝗜,𝗝,𝗞,𝗟,𝗠,𝗡,𝗢,𝗣,𝗤,𝗥,𝗦,𝗧,𝗨,𝗩,𝗪,𝗫,𝗬,𝗭";
    public static final String font10Lower = "𝗮,𝗯,𝗰,𝗱,𝗲,𝗳,𝗴,𝗵,𝗶,𝗷,𝗸,𝗹,𝗺,𝗻,𝗼,𝗽,𝗾,𝗿,𝘀,𝘁,𝘂,𝘃,𝘄,𝘅,𝘆,𝘇";
    public static final String font10Symbols = "𝟬,𝟭,𝟮,𝟯,𝟰,𝟱,𝟲,𝟳,𝟴,𝟵";
    // cool_font_11: Sans Italic
    public static final String font11Upper = "𝘈,𝘉,𝘊,𝘋,𝘌,𝘍,𝘎,𝘏,𝘐,𝘑,𝘒,𝘓,𝘔,𝘕,𝘖,𝘗,𝘘,𝘙,𝘚,𝘛,𝘜,𝘝,𝘞,𝘟,𝘠,𝘡";
    public static final String font11Lower = "𝘢,𝘣,𝘤,𝘥,𝘦,𝘧,𝘨,𝘩,𝘪,𝘫,𝘬,𝘭,𝘮,𝘯,𝘰,𝘱,𝘲,𝘳,𝘴,𝘵,𝘶,𝘷,𝘸,𝘹,𝘺,𝘻";
    // cool_font_12: Sans Bold Italic
    public static final String font12Upper = "𝘼,𝘽,𝘾,𝘿,𝙀,𝙁,𝙂,𝙃,𝙄,𝙅,𝙆,𝙇,𝙈,𝙉,𝙊,𝙋,𝙌,𝙍,𝙎,𝙏,𝙐,𝙑,𝙒,𝙓,𝙔,𝙕";
    public static final String font12Lower = "𝙖,𝙗,𝙘,𝙙,𝙚,𝙛,𝙜,𝙝,𝙞,𝙟,𝙠,𝙡,𝙢,𝙣,𝙤,𝙥,𝙦,𝙧,𝙨,𝙩,𝙪,𝙫,𝙬,𝙭,𝙮,𝙯";
    public static final String font12Symbols = "0,1,2,3,4,5,6,7,8,9";
    // cool_font_13: Monospace
    public static final String font13Upper = "𝙰,𝙱,𝙲,𝙳,𝙴,𝙵,𝙶,𝙷,𝙸,𝙹,𝙺,𝙻,𝙼,𝙽,𝙾,𝙿,𝚀,𝚁,𝚂,𝚃,𝚄,𝚅,𝚆,𝚇,𝚈,𝚉";
    public static final String font13Lower = "𝚊,𝚋,𝚌,𝚍,𝚎,𝚏,𝚐,𝚑,𝚒,𝚓,𝚔,𝚕,𝚖,𝚗,𝚘,𝚙,𝚚,𝚛,𝚜,𝚝,𝚞,𝚟,𝚠,𝚡,𝚢,𝚣";
    public static final String font13Symbols = "𝟶,𝟷,𝟸,𝟹,𝟺,𝟻,𝟼,𝟽,𝟾,𝟿";
    // cool_font_14: Circled
    public static final String font14Upper = "Ⓐ,Ⓑ,Ⓒ,Ⓓ,Ⓔ,Ⓕ,Ⓖ,Ⓗ,Ⓘ,Ⓙ,Ⓚ,Ⓛ,Ⓜ,Ⓝ,Ⓞ,Ⓟ,Ⓠ,Ⓡ,Ⓢ,Ⓣ,Ⓤ,Ⓥ,Ⓦ,Ⓧ,Ⓨ,Ⓩ";
    public static final String font14Lower = "ⓐ,ⓑ,ⓒ,ⓓ,ⓔ,ⓕ,ⓖ,ⓗ,ⓘ,ⓙ,ⓚ,ⓛ,ⓜ,ⓝ,ⓞ,ⓟ,ⓠ,ⓡ,ⓢ,ⓣ,ⓤ,ⓥ,ⓦ,ⓧ,ⓨ,ⓩ";
    // cool_font_15: Black Circled
    public static final String font15Upper = "🅐,🅑,🅒,🅓,🅔,🅕,🅖,🅗,🅘,🅙,🅚,🅛,🅜,🅝,🅞,🅟,🅠,🅡,🅢,🅣,🅤,🅥,🅦,🅧,🅨,🅩";
    public static final String font15Lower = "🅐,🅑,🅒,🅓,🅔,🅕,🅖,🅗,🅘,🅙,🅚,🅛,🅜,🅝,🅞,🅟,🅠,🅡,🅢,🅣,🅤,🅥,🅦,🅧,🅨,🅩";
    // cool_font_16: Parenthesized
    public static final String font16Upper = "🄐,🄑,🄒,🄓,🄔,🄕,🄖,🄗,🄘,🄙,🄚,🄛,🄜,🄝,🄞,🄟,🄠,🄡,🄢,🄣,🄤,🄥,🄦,🄧,🄨,🄩";
    public static final String font16Lower = "⒜,⒝,⒞,⒟,⒠,⒡,⒢,⒣,⒤,⒥,⒦,⒧,⒨,⒩,⒪,⒫,⒬,⒭,⒮,⒯,⒰,⒱,⒲,⒳,⒴,⒵";
    public static final String font16Symbols = "0,⑴,⑵,⑶,⑷,⑸,⑹,⑺,⑻,⑼";
    // cool_font_17: Squared
    public static final String font17Upper = "🄰,🄱,🄲,🄳,🄴,🄵,🄶,🄷,🄸,🄹,🄺,🄻,🄼,🄽,🄾,🄿,🅀,🅁,🅂,🅃,🅄,🅅,🅆,🅇,🅈,🅉";
    public static final String font17Lower = "🄰,🄱,🄲,🄳,🄴,🄵,🄶,🄷,🄸,🄹,🄺,🄻,🄼,🄽,🄾,🄿,🅀,🅁,🅂,🅃,🅄,🅅,🅆,🅇,🅈,🅉";
    // cool_font_18: Black Squared
    public static final String font18Upper = "🅰,🅱,🅲,🅳,🅴,🅵,🅶,🅷,🅸,🅹,🅺,🅻,🅼,🅽,🅾,🅿,🆀,🆁,🆂,🆃,🆄,🆅,🆆,🆇,🆈,🆉";
    public static final String font18Lower = "🅰,🅱,🅲,🅳,🅴,🅵,🅶,🅷,🅸,🅹,🅺,🅻,🅼,🅽,🅾,🅿,🆀,🆁,🆂,🆃,🆄,🆅,🆆,🆇,🆈,🆉";
    // cool_font_19: Wide
    public static final String font19Upper = "Ａ,Ｂ,Ｃ,Ｄ,Ｅ,Ｆ,Ｇ,Ｈ,Ｉ,Ｊ,Ｋ,Ｌ,Ｍ,Ｎ,Ｏ,Ｐ,Ｑ,Ｒ,Ｓ,Ｔ,Ｕ,Ｖ,Ｗ,Ｘ,Ｙ,Ｚ";
    public static final String font19Lower = "ａ,ｂ,ｃ,ｄ,ｅ,ｆ,ｇ,ｈ,ｉ,ｊ,ｋ,ｌ,ｍ,ｎ,ｏ,ｐ,ｑ,ｒ,ｓ,ｔ,ｕ,ｖ,ｗ,ｘ,ｙ,ｚ";
    // cool_font_20: Small Caps
    public static final String font20Upper = "ᴀ,ʙ,ᴄ,ᴅ,ᴇ,ꜰ,ɢ,ʜ,ɪ,ᴊ,ᴋ,ʟ,ᴍ,ɴ,ᴏ,ᴘ,ǫ,ʀ,ꜱ,ᴛ,ᴜ,ᴠ,ᴡ,x,ʏ,ᴢ";
    public static final String font20Lower = "ᴀ,ʙ,ᴄ,ᴅ,ᴇ,ꜰ,ɢ,ʜ,ɪ,ᴊ,ᴋ,ʟ,ᴍ,ɴ,ᴏ,ᴘ,ǫ,ʀ,ꜱ,ᴛ,ᴜ,ᴠ,ᴡ,x,ʏ,ᴢ";
    // cool_font_21: Upside Down
    public static final String font21Upper = "∀,ꓭ,Ɔ,ꓷ,Ǝ,Ⅎ,⅁,H,I,ſ,ꓘ,˥,W,N,O,Ԁ,Ꝺ,ꓤ,S,ꓕ,∩,Λ,M,X,⅄,Z";
    public static final String font21Lower = "ɐ,q,ɔ,p,ǝ,ɟ,ƃ,ɥ,ᴉ,ɾ,ʞ,l,ɯ,u,o,d,b,ɹ,s,ʇ,n,ʌ,ʍ,x,ʎ,z";
    // cool_font_22: Tiny
    public static final String font22Upper = "ᴬ,ᴮ,ᶜ,ᴰ,ᴱ,ᶠ,ᴳ,ᴴ,ᴵ,ᴶ,ᴷ,ᴸ,ᴹ,ᴺ,ᴼ,ᴾ,Q,ᴿ,ˢ,ᵀ,ᵁ,ⱽ,ᵂ,ˣ,ʸ,ᶻ";
    public static final String font22Lower = "ᵃ,ᵇ,ᶜ,ᵈ,ᵉ,ᶠ,ᵍ,ʰ,ⁱ,ʲ,ᵏ,ˡ,ᵐ,ⁿ,ᵒ,ᵖ,q,ʳ,ˢ,ᵗ,ᵘ,ᵛ,ʷ,ˣ,ʸ,ᶻ";
    // cool_font_23: Strike
    public static final String font23Upper = "A̶,B̶,C̶,D̶,E̶,F̶,G̶,H̶,I̶,J̶,K̶,L̶,M̶,N̶,O̶,P̶,Q̶,R̶,S̶,T̶,U̶,V̶,W̶,X̶,Y̶,Z̶";
    public static final String font23Lower = "a̶,b̶,c̶,d̶,e̶,f̶,g̶,h̶,i̶,j̶,k̶,l̶,m̶,n̶,o̶,p̶,q̶,r̶,s̶,t̶,u̶,v̶,w̶,x̶,y̶,z̶";
    public static final String font23Symbols = "0̶,1̶,2̶,3̶,4̶,5̶,6̶,7̶,8̶,9̶";
    // cool_font_24: Bold Underline
    public static final String font24Upper = "𝐀̲,𝐁̲,𝐂̲,𝐃̲,𝐄̲,𝐅̲,𝐆̲,𝐇̲,𝐈̲,𝐉̲,𝐊̲,𝐋̲,𝐌̲,𝐍̲,𝐎̲,𝐏̲,𝐐̲,𝐑̲,𝐒̲,𝐓̲,𝐔̲,𝐕̲,𝐖̲,𝐗̲,𝐘̲,𝐙̲";
    public static final String font24Lower = "𝐚̲,𝐛̲,𝐜̲,𝐝̲,𝐞̲,𝐟̲,𝐠̲,𝐡̲,𝐢̲,𝐣̲,𝐤̲,𝐥̲,𝐦̲,𝐧̲,𝐨̲,𝐩̲,𝐪̲,𝐫̲,𝐬̲,𝐭̲,𝐮̲,𝐯̲,𝐰̲,𝐱̲,𝐲̲,𝐳̲";
    public static final String font24Symbols = "𝟎̲,𝟏̲,𝟐̲,𝟑̲,𝟒̲,𝟓̲,𝟔̲,𝟕̲,𝟖̲,𝟗̲";
    // cool_font_25: Italic Double Underline
    public static final String font25Upper = "𝐴̳,𝐵̳,𝐶̳,𝐷̳,𝐸̳,𝐹̳,𝐺̳,𝐻̳,𝐼̳,𝐽̳,𝐾̳,𝐿̳,𝑀̳,𝑁̳,𝑂̳,𝑃̳,𝑄̳,𝑅̳,𝑆̳,𝑇̳,𝑈̳,𝑉̳,𝑊̳,𝑋̳,𝑌̳,𝑍̳";
    public static final String font25Lower = "𝑎̳,𝑏̳,𝑐̳,𝑑̳,𝑒̳,𝑓̳,𝑔̳,ℎ̳,𝑖̳,𝑗̳,𝑘̳,𝑙̳,𝑚̳,𝑛̳,𝑜̳,𝑝̳,𝑞̳,𝑟̳,𝑠̳,𝑡̳,𝑢̳,𝑣̳,𝑤̳,𝑥̳,𝑦̳,𝑧̳";
    // cool_font_26: Bold Italic Slash
    public static final String font26Upper = "𝑨̸,𝑩̸,𝑪̸,𝑫̸,𝑬̸,𝑭̸,𝑮̸,𝑯̸,𝑰̸,𝑱̸,𝑲̸,𝑳̸,𝑴̸,𝑵̸,𝑶̸,𝑷̸,𝑸̸,𝑹̸,𝑺̸,𝑻̸,𝑼̸,𝑽̸,𝑾̸,𝑿̸,𝒀̸,𝒁̸";
    public static final String font26Lower = "𝒂̸,𝒃̸,𝒄̸,𝒅̸,𝒆̸,𝒇̸,𝒈̸,𝒉̸,𝒊̸,𝒋̸,𝒌̸,𝒍̸,𝒎̸,𝒏̸,𝒐̸,𝒑̸,𝒒̸,𝒓̸,𝒔̸,𝒕̸,𝒖̸,𝒗̸,𝒘̸,𝒙̸,𝒚̸,𝒛̸";
    public static final String font26Symbols = "0̸,1̸,2̸,3̸,4̸,5̸,6̸,7̸,8̸,9̸";
    // cool_font_27: Script Cross
    public static final String font27Upper = "𝒜͓,ℬ͓,𝒞͓,𝒟͓,ℰ͓,ℱ͓,𝒢͓,ℋ͓,ℐ͓,𝒥͓,𝒦͓,ℒ͓,ℳ͓,𝒩͓,𝒪͓,𝒫͓,𝒬͓,ℛ͓,𝒮͓,𝒯͓,𝒰͓,𝒱͓,𝒲͓,𝒳͓,𝒴͓,𝒵͓";
    public static final String font27Lower = "𝒶͓,𝒷͓,𝒸͓,𝒹͓,ℯ͓,𝒻͓,ℊ͓,𝒽͓,𝒾͓,𝒿͓,𝓀͓,𝓁͓,𝓂͓,𝓃͓,ℴ͓,𝓅͓,𝓆͓,𝓇͓,𝓈͓,𝓉͓,𝓊͓,𝓋͓,𝓌͓,𝓍͓,𝓎͓,𝓏͓";
    public static final String font27Symbols = "0͓,1͓,2͓,3͓,4͓,5͓,6͓,7͓,8͓,9͓";
    // cool_font_28: Bold Script Tilde
    public static final String font28Upper = "𝓐̴,𝓑̴,𝓒̴,𝓓̴,𝓔̴,𝓕̴,𝓖̴,𝓗̴,𝓘̴,𝓙̴,𝓚̴,𝓛̴,𝓜̴,𝓝̴,𝓞̴,𝓟̴,𝓠̴,𝓡̴,𝓢̴,𝓣̴,𝓤̴,𝓥̴,𝓦̴,𝓧̴,𝓨̴,𝓩̴";
    public static final String font28Lower = "𝓪̴,𝓫̴,𝓬̴,𝓭̴,𝓮̴,𝓯̴,𝓰̴,𝓱̴,𝓲̴,𝓳̴,𝓴̴,𝓵̴,𝓶̴,𝓷̴,𝓸̴,𝓹̴,𝓺̴,𝓻̴,𝓼̴,𝓽̴,𝓾̴,𝓿̴,𝔀̴,𝔁̴,𝔂̴,𝔃̴";
    public static final String font28Symbols = "0̴,1̴,2̴,3̴,4̴,5̴,6̴,7̴,8̴,9̴";
    // cool_font_29: Fraktur Arrow
    public static final String font29Upper = "𝔄͎,𝔅͎,ℭ͎,𝔇͎,𝔈͎,𝔉͎,𝔊͎,ℌ͎,ℑ͎,𝔍͎,𝔎͎,𝔏͎,𝔐͎,𝔑͎,𝔒͎,𝔓͎,𝔔͎,ℜ͎,𝔖͎,𝔗͎,𝔘͎,𝔙͎,𝔚͎,𝔛͎,𝔜͎,ℨ͎";
    public static final String font29Lower = "𝔞͎,𝔟͎,𝔠͎,𝔡͎,𝔢͎,𝔣͎,𝔤͎,𝔥͎,𝔦͎,𝔧͎,𝔨͎,𝔩͎,𝔪͎,𝔫͎,𝔬͎,𝔭͎,𝔮͎,𝔯͎,𝔰͎,𝔱͎,𝔲͎,𝔳͎,𝔴͎,𝔵͎,𝔶͎,𝔷͎";
    public static final String font29Symbols = "0͎,1͎,2͎,3͎,4͎,5͎,6͎,7͎,8͎,9͎";
    // cool_font_30: Double Struck Stars
    public static final String font30Upper = "𝔸͙,𝔹͙,ℂ͙,𝔻͙,𝔼͙,𝔽͙,𝔾͙,ℍ͙,𝕀͙,𝕁͙,𝕂͙,𝕃͙,𝕄͙,ℕ͙,𝕆͙,ℙ͙,ℚ͙,ℝ͙,𝕊͙,𝕋͙,𝕌͙,𝕍͙,𝕎͙,𝕏͙,𝕐͙,ℤ͙";
    public static final String font30Lower = "𝕒͙,𝕓͙,𝕔͙,𝕕͙,𝕖͙,𝕗͙,𝕘͙,𝕙͙,𝕚͙,𝕛͙,𝕜͙,𝕝͙,𝕞͙,𝕟͙,𝕠͙,𝕡͙,𝕢͙,𝕣͙,𝕤͙,𝕥͙,𝕦͙,𝕧͙,𝕨͙,𝕩͙,𝕪͙,𝕫͙";
    public static final String font30Symbols = "𝟘͙,𝟙͙,𝟚͙,𝟛͙,𝟜͙,𝟝͙,𝟞͙,𝟟͙,𝟠͙,𝟡͙";
    // cool_font_31: Bold Fraktur Rings
    public static final String font31Upper = "𝕬͚,𝕭͚,𝕮͚,𝕯͚,𝕰͚,𝕱͚,𝕲͚,𝕳͚,𝕴͚,𝕵͚,𝕶͚,𝕷͚,𝕸͚,𝕹͚,𝕺͚,𝕻͚,𝕼͚,𝕽͚,𝕾͚,𝕿͚,𝖀͚,𝖁͚,𝖂͚,𝖃͚,𝖄͚,𝖅͚";
    public static final String font31Lower = "𝖆͚,𝖇͚,𝖈͚,𝖉͚,𝖊͚,𝖋͚,𝖌͚,𝖍͚,𝖎͚,𝖏͚,𝖐͚,𝖑͚,𝖒͚,𝖓͚,𝖔͚,𝖕͚,𝖖͚,𝖗͚,𝖘͚,𝖙͚,𝖚͚,𝖛͚,𝖜͚,𝖝͚,𝖞͚,𝖟͚";
    // cool_font_32: Sans Wavy
    public static final String font32Upper = "𝖠̾,𝖡̾,𝖢̾,𝖣̾,𝖤̾,𝖥̾,𝖦̾,𝖧̾,𝖨̾,𝖩̾,𝖪̾,𝖫̾,𝖬̾,𝖭̾,𝖮̾,𝖯̾,𝖰̾,𝖱̾,𝖲̾,𝖳̾,𝖴̾,𝖵̾,𝖶̾,𝖷̾,𝖸̾,𝖹̾";
    public static final String font32Lower = "𝖺̾,𝖻̾,𝖼̾,𝖽̾,𝖾̾,𝖿̾,𝗀̾,𝗁̾,𝗂̾,𝗃̾,𝗄̾,𝗅̾,𝗆̾,𝗇̾,𝗈̾,𝗉̾,𝗊̾,𝗋̾,𝗌̾,𝗍̾,𝗎̾,𝗏̾,𝗐̾,𝗑̾,𝗒̾,𝗓̾";
    public static final String font32Symbols = "𝟢̾,𝟣̾,𝟤̾,𝟥̾,𝟦̾,𝟧̾,𝟨̾,𝟩̾,𝟪̾,𝟫̾";
    // cool_font_33: Sans Bold Strike
    public static final String font33Upper = "𝗔̶,𝗕̶,𝗖̶,𝗗̶,𝗘̶,𝗙̶,𝗚̶,𝗛̶,𝗜̶,𝗝̶,𝗞̶,𝗟̶,𝗠̶,𝗡̶,𝗢̶,𝗣̶,𝗤̶,𝗥̶,𝗦̶,𝗧̶,𝗨̶,𝗩̶,𝗪̶,𝗫̶,𝗬̶,𝗭̶";
    public static final String font33Lower = "𝗮̶,𝗯̶,𝗰̶,𝗱̶,𝗲̶,𝗳̶,𝗴̶,𝗵̶,𝗶̶,𝗷̶,𝗸̶,𝗹̶,𝗺̶,𝗻̶,𝗼̶,𝗽̶,𝗾̶,𝗿̶,𝘀̶,𝘁̶,𝘂̶,𝘃̶,𝘄̶,𝘅̶,𝘆̶,𝘇̶";
    public static final String font33Symbols = "𝟬̶,𝟭̶,𝟮̶,𝟯̶,𝟰̶,𝟱̶,𝟲̶,𝟳̶,𝟴̶,𝟵̶";
    // cool_font_34: Sans Italic Underline
    public static final String font34Upper = "𝘈̲,𝘉̲,𝘊̲,𝘋̲,𝘌̲,𝘍̲,𝘎̲,𝘏̲,𝘐̲,𝘑̲,𝘒̲,𝘓̲,𝘔̲,𝘕̲,𝘖̲,𝘗̲,𝘘̲,𝘙̲,𝘚̲,𝘛̲,𝘜̲,𝘝̲,𝘞̲,𝘟̲,𝘠̲,𝘡̲";
    public static final String font34Lower = "𝘢̲,𝘣̲,𝘤̲,𝘥̲,𝘦̲,𝘧̲,𝘨̲,𝘩̲,𝘪̲,𝘫̲,𝘬̲,𝘭̲,𝘮̲,𝘯̲,𝘰̲,𝘱̲,𝘲̲,𝘳̲,𝘴̲,𝘵̲,𝘶̲,𝘷̲,𝘸̲,𝘹̲,𝘺̲,𝘻̲";
    // cool_font_35: Sans Bold Italic Double Underline
    public static final String font35Upper = "𝘼̳,𝘽̳,𝘾̳,𝘿̳,𝙀̳,𝙁̳,𝙂̳,𝙃̳,𝙄̳,𝙅̳,𝙆̳,𝙇̳,𝙈̳,𝙉̳,𝙊̳,𝙋̳,𝙌̳,𝙍̳,𝙎̳,𝙏̳,𝙐̳,𝙑̳,𝙒̳,𝙓̳,𝙔̳,𝙕̳";
    public static final String font35Lower = "𝙖̳,𝙗̳,𝙘̳,𝙙̳,𝙚̳,𝙛̳,𝙜̳,𝙝̳,𝙞̳,𝙟̳,𝙠̳,𝙡̳,𝙢̳,𝙣̳,𝙤̳,𝙥̳,𝙦̳,𝙧̳,𝙨̳,𝙩̳,𝙪̳,𝙫̳,𝙬̳,𝙭̳,𝙮̳,𝙯̳";
    public static final String font35Symbols = "0̳,1̳,2̳,3̳,4̳,5̳,6̳,7̳,8̳,9̳";
    // cool_font_36: Monospace Slash
    public static final String font36Upper = "𝙰̸,𝙱̸,𝙲̸,𝙳̸,𝙴̸,𝙵̸,𝙶̸,𝙷̸,𝙸̸,𝙹̸,𝙺̸,𝙻̸,𝙼̸,𝙽̸,𝙾̸,𝙿̸,𝚀̸,𝚁̸,𝚂̸,𝚃̸,𝚄̸,𝚅̸,𝚆̸,𝚇̸,𝚈̸,𝚉̸";
    public static final String font36Lower = "𝚊̸,𝚋̸,𝚌̸,𝚍̸,𝚎̸,𝚏̸,𝚐̸,𝚑̸,𝚒̸,𝚓̸,𝚔̸,𝚕̸,𝚖̸,𝚗̸,𝚘̸,𝚙̸,𝚚̸,𝚛̸,𝚜̸,𝚝̸,𝚞̸,𝚟̸,𝚠̸,𝚡̸,𝚢̸,𝚣̸";
    public static final String font36Symbols = "𝟶̸,𝟷̸,𝟸̸,𝟹̸,𝟺̸,𝟻̸,𝟼̸,𝟽̸,𝟾̸,𝟿̸";
    // cool_font_37: Wide Cross
    public static final String font37Upper = "Ａ͓,Ｂ͓,Ｃ͓,Ｄ͓,Ｅ͓,Ｆ͓,Ｇ͓,Ｈ͓,Ｉ͓,Ｊ͓,Ｋ͓,Ｌ͓,Ｍ͓,Ｎ͓,Ｏ͓,Ｐ͓,Ｑ͓,Ｒ͓,Ｓ͓,Ｔ͓,Ｕ͓,Ｖ͓,Ｗ͓,Ｘ͓,Ｙ͓,Ｚ͓";
    public static final String font37Lower = "ａ͓,ｂ͓,ｃ͓,ｄ͓,ｅ͓,ｆ͓,ｇ͓,ｈ͓,ｉ͓,ｊ͓,ｋ͓,ｌ͓,ｍ͓,ｎ͓,ｏ͓,ｐ͓,ｑ͓,ｒ͓,ｓ͓,ｔ͓,ｕ͓,ｖ͓,ｗ͓,ｘ͓,ｙ͓,ｚ͓";
    public static final String font37Symbols = "０͓,１͓,２͓,３͓,４͓,５͓,６͓,７͓,８͓,９͓";
    // cool_font_38: Underline
    public static final String font38Upper = "A̲,B̲,C̲,D̲,E̲,F̲,G̲,H̲,I̲,J̲,K̲,L̲,M̲,N̲,O̲,P̲,Q̲,R̲,S̲,T̲,U̲,V̲,W̲,X̲,Y̲,Z̲";
    public static final String font38Lower = "a̲,b̲,c̲,d̲,e̲,f̲,g̲,h̲,i̲,j̲,k̲,l̲,m̲,n̲,o̲,p̲,q̲,r̲,s̲,t̲,u̲,v̲,w̲,x̲,y̲,z̲";
    public static final String font38Symbols = "0̲,1̲,2̲,3̲,4̲,5̲,6̲,7̲,8̲,9̲";
    // cool_font_39: Bold Double Underline
    public static final String font39Upper = "𝐀̳,𝐁̳,𝐂̳,𝐃̳,𝐄̳,𝐅̳,𝐆̳,𝐇̳,𝐈̳,𝐉̳,𝐊̳,𝐋̳,𝐌̳,𝐍̳,𝐎̳,𝐏̳,𝐐̳,𝐑̳,𝐒̳,𝐓̳,𝐔̳,𝐕̳,𝐖̳,𝐗̳,𝐘̳,𝐙̳";
    public static final String font39Lower = "𝐚̳,𝐛̳,𝐜̳,𝐝̳,𝐞̳,𝐟̳,𝐠̳,𝐡̳,𝐢̳,𝐣̳,𝐤̳,𝐥̳,𝐦̳,𝐧̳,𝐨̳,𝐩̳,𝐪̳,𝐫̳,𝐬̳,𝐭̳,𝐮̳,𝐯̳,𝐰̳,𝐱̳,𝐲̳,𝐳̳";
    public static final String font39Symbols = "𝟎̳,𝟏̳,𝟐̳,𝟑̳,𝟒̳,𝟓̳,𝟔̳,𝟕̳,𝟖̳,𝟗̳";
    // cool_font_40: Italic Slash
    public static final String font40Upper = "𝐴̸,𝐵̸,𝐶̸,𝐷̸,𝐸̸,𝐹̸,𝐺̸,𝐻̸,𝐼̸,𝐽̸,𝐾̸,𝐿̸,𝑀̸,𝑁̸,𝑂̸,𝑃̸,𝑄̸,𝑅̸,𝑆̸,𝑇̸,𝑈̸,𝑉̸,𝑊̸,𝑋̸,𝑌̸,𝑍̸";
    public static final String font40Lower = "𝑎̸,𝑏̸,𝑐̸,𝑑̸,𝑒̸,𝑓̸,𝑔̸,ℎ̸,𝑖̸,𝑗̸,𝑘̸,𝑙̸,𝑚̸,𝑛̸,𝑜̸,𝑝̸,𝑞̸,𝑟̸,𝑠̸,𝑡̸,𝑢̸,𝑣̸,𝑤̸,𝑥̸,𝑦̸,𝑧̸";
    public static final String font40Symbols = "0̸,1̸,2̸,3̸,4̸,5̸,6̸,7̸,8̸,9̸";
    // cool_font_41: Bold Italic Cross
    public static final String font41Upper = "𝑨͓,𝑩͓,𝑪͓,𝑫͓,𝑬͓,𝑭͓,𝑮͓,𝑯͓,𝑰͓,𝑱͓,𝑲͓,𝑳͓,𝑴͓,𝑵͓,𝑶͓,𝑷͓,𝑸͓,𝑹͓,𝑺͓,𝑻͓,𝑼͓,𝑽͓,𝑾͓,𝑿͓,𝒀͓,𝒁͓";
    public static final String font41Lower = "𝒂͓,𝒃͓,𝒄͓,𝒅͓,𝒆͓,𝒇͓,𝒈͓,𝒉͓,𝒊͓,𝒋͓,𝒌͓,𝒍͓,𝒎͓,𝒏͓,𝒐͓,𝒑͓,𝒒͓,𝒓͓,𝒔͓,𝒕͓,𝒖͓,𝒗͓,𝒘͓,𝒙͓,𝒚͓,𝒛͓";
    public static final String font41Symbols = "0͓,1͓,2͓,3͓,4͓,5͓,6͓,7͓,8͓,9͓";
    // cool_font_42: Script Tilde
    public static final String font42Upper = "𝒜̴,ℬ̴,𝒞̴,𝒟̴,ℰ̴,ℱ̴,𝒢̴,ℋ̴,ℐ̴,𝒥̴,𝒦̴,ℒ̴,ℳ̴,𝒩̴,𝒪̴,𝒫̴,𝒬̴,ℛ̴,𝒮̴,𝒯̴,𝒰̴,𝒱̴,𝒲̴,𝒳̴,𝒴̴,𝒵̴";
    public static final String font42Lower = "𝒶̴,𝒷̴,𝒸̴,𝒹̴,ℯ̴,𝒻̴,ℊ̴,𝒽̴,𝒾̴,𝒿̴,𝓀̴,𝓁̴,𝓂̴,𝓃̴,ℴ̴,𝓅̴,𝓆̴,𝓇̴,𝓈̴,𝓉̴,𝓊̴,𝓋̴,𝓌̴,𝓍̴,𝓎̴,𝓏̴";
    public static final String font42Symbols = "0̴,1̴,2̴,3̴,4̴,5̴,6̴,7̴,8̴,9̴";
    // cool_font_43: Bold Script Arrow
    public static final String font43Upper = "𝓐͎,𝓑͎,𝓒͎,𝓓͎,𝓔͎,𝓕͎,𝓖͎,𝓗͎,𝓘͎,𝓙͎,𝓚͎,𝓛͎,𝓜͎,𝓝͎,𝓞͎,𝓟͎,𝓠͎,𝓡͎,𝓢͎,𝓣͎,𝓤͎,𝓥͎,𝓦͎,𝓧͎,𝓨͎,𝓩͎";
    public static final String font43Lower = "𝓪͎,𝓫͎,𝓬͎,𝓭͎,𝓮͎,𝓯͎,𝓰͎,𝓱͎,𝓲͎,𝓳͎,𝓴͎,𝓵͎,𝓶͎,𝓷͎,𝓸͎,𝓹͎,𝓺͎,𝓻͎,𝓼͎,𝓽͎,𝓾͎,𝓿͎,𝔀͎,𝔁͎,𝔂͎,𝔃͎";
    public static final String font43Symbols = "0͎,1͎,2͎,3͎,4͎,5͎,6͎,7͎,8͎,9͎";
    // cool_font_44: Fraktur Stars
    public static final String font44Upper = "𝔄͙,𝔅͙,ℭ͙,𝔇͙,𝔈͙,𝔉͙,𝔊͙,ℌ͙,ℑ͙,𝔍͙,𝔎͙,𝔏͙,𝔐͙,𝔑͙,𝔒͙,𝔓͙,𝔔͙,ℜ͙,𝔖͙,𝔗͙,𝔘͙,𝔙͙,𝔚͙,𝔛͙,𝔜͙,ℨ͙";
    public static final String font44Lower = "𝔞͙,𝔟͙,𝔠͙,𝔡͙,𝔢͙,𝔣͙,𝔤͙,𝔥͙,𝔦͙,𝔧͙,𝔨͙,𝔩͙,𝔪͙,𝔫͙,𝔬͙,𝔭͙,𝔮͙,𝔯͙,𝔰͙,𝔱͙,𝔲͙,𝔳͙,𝔴͙,𝔵͙,𝔶͙,𝔷͙";
    public static final String font44Symbols = "0͙,1͙,2͙,3͙,4͙,5͙,6͙,7͙,8͙,9͙";
    // cool_font_45: Double Struck Rings
    public static final String font45Upper = "𝔸͚,𝔹͚,ℂ͚,𝔻͚,𝔼͚,𝔽͚,𝔾͚,ℍ͚,𝕀͚,𝕁͚,𝕂͚,𝕃͚,𝕄͚,ℕ͚,𝕆͚,ℙ͚,ℚ͚,ℝ͚,𝕊͚,𝕋͚,𝕌͚,𝕍͚,𝕎͚,𝕏͚,𝕐͚,ℤ͚";
    public static final String font45Lower = "𝕒͚,𝕓͚,𝕔͚,𝕕͚,𝕖͚,𝕗͚,𝕘͚,𝕙͚,𝕚͚,𝕛͚,𝕜͚,𝕝͚,𝕞͚,𝕟͚,𝕠͚,𝕡͚,𝕢͚,𝕣͚,𝕤͚,𝕥͚,𝕦͚,𝕧͚,𝕨͚,𝕩͚,𝕪͚,𝕫͚";
    public static final String font45Symbols = "𝟘͚,𝟙͚,𝟚͚,𝟛͚,𝟜͚,𝟝͚,𝟞͚,𝟟͚,𝟠͚,𝟡͚";
    // cool_font_46: Bold Fraktur Wavy
    public static final String font46Upper = "𝕬̾,𝕭̾,𝕮̾,𝕯̾,𝕰̾,𝕱̾,𝕲̾,𝕳̾,𝕴̾,𝕵̾,𝕶̾,𝕷̾,𝕸̾,𝕹̾,𝕺̾,𝕻̾,𝕼̾,𝕽̾,𝕾̾,𝕿̾,𝖀̾,𝖁̾,𝖂̾,𝖃̾,𝖄̾,𝖅̾";
    public static final String font46Lower = "𝖆̾,𝖇̾,𝖈̾,𝖉̾,𝖊̾,𝖋̾,𝖌̾,𝖍̾,𝖎̾,𝖏̾,𝖐̾,𝖑̾,𝖒̾,𝖓̾,𝖔̾,𝖕̾,𝖖̾,𝖗̾,𝖘̾,𝖙̾,𝖚̾,𝖛̾,𝖜̾,𝖝̾,𝖞̾,𝖟̾";
    public static final String font46Symbols = "0̾,1̾,2̾,3̾,4̾,5̾,6̾,7̾,8̾,9̾";
    // cool_font_47: Sans Strike
    public static final String font47Upper = "𝖠̶,𝖡̶,𝖢̶,𝖣̶,𝖤̶,𝖥̶,𝖦̶,𝖧̶,𝖨̶,𝖩̶,𝖪̶,𝖫̶,𝖬̶,𝖭̶,𝖮̶,𝖯̶,𝖰̶,𝖱̶,𝖲̶,𝖳̶,𝖴̶,𝖵̶,𝖶̶,𝖷̶,𝖸̶,𝖹̶";
    public static final String font47Lower = "𝖺̶,𝖻̶,𝖼̶,𝖽̶,𝖾̶,𝖿̶,𝗀̶,𝗁̶,𝗂̶,𝗃̶,𝗄̶,𝗅̶,𝗆̶,𝗇̶,𝗈̶,𝗉̶,𝗊̶,𝗋̶,𝗌̶,𝗍̶,𝗎̶,𝗏̶,𝗐̶,𝗑̶,𝗒̶,𝗓̶";
    public static final String font47Symbols = "𝟢̶,𝟣̶,𝟤̶,𝟥̶,𝟦̶,𝟧̶,𝟨̶,𝟩̶,𝟪̶,𝟫̶";
    // cool_font_48: Sans Bold Underline
    public static final String font48Upper = "𝗔̲,𝗕̲,𝗖̲,𝗗̲,𝗘̲,𝗙̲,𝗚̲,𝗛̲,𝗜̲,𝗝̲,𝗞̲,𝗟̲,𝗠̲,𝗡̲,𝗢̲,𝗣̲,𝗤̲,𝗥̲,𝗦̲,𝗧̲,𝗨̲,𝗩̲,𝗪̲,𝗫̲,𝗬̲,𝗭̲";
    public static final String font48Lower = "𝗮̲,𝗯̲,𝗰̲,𝗱̲,𝗲̲,𝗳̲,𝗴̲,𝗵̲,𝗶̲,𝗷̲,𝗸̲,𝗹̲,𝗺̲,𝗻̲,𝗼̲,𝗽̲,𝗾̲,𝗿̲,𝘀̲,𝘁̲,𝘂̲,𝘃̲,𝘄̲,𝘅̲,𝘆̲,𝘇̲";
    public static final String font48Symbols = "𝟬̲,𝟭̲,𝟮̲,𝟯̲,𝟰̲,𝟱̲,𝟲̲,𝟳̲,𝟴̲,𝟵̲";
    // cool_font_49: Sans Italic Double Underline
    public static final String font49Upper = "𝘈̳,𝘉̳,𝘊̳,𝘋̳,𝘌̳,𝘍̳,𝘎̳,𝘏̳,𝘐̳,𝘑̳,𝘒̳,𝘓̳,𝘔̳,𝘕̳,𝘖̳,𝘗̳,𝘘̳,𝘙̳,𝘚̳,𝘛̳,𝘜̳,𝘝̳,𝘞̳,𝘟̳,𝘠̳,𝘡̳";
    public static final String font49Lower = "𝘢̳,𝘣̳,𝘤̳,𝘥̳,𝘦̳,𝘧̳,𝘨̳,𝘩̳,𝘪̳,𝘫̳,𝘬̳,𝘭̳,𝘮̳,𝘯̳,𝘰̳,𝘱̳,𝘲̳,𝘳̳,𝘴̳,𝘵̳,𝘶̳,𝘷̳,𝘸̳,𝘹̳,𝘺̳,𝘻̳";
    public static final String font49Symbols = "0̳,1̳,2̳,3̳,4̳,5̳,6̳,7̳,8̳,9̳";
    // cool_font_50: Sans Bold Italic Slash
    public static final String font50Upper = "𝘼̸,𝘽̸,𝘾̸,𝘿̸,𝙀̸,𝙁̸,𝙂̸,𝙃̸,𝙄̸,𝙅̸,𝙆̸,𝙇̸,𝙈̸,𝙉̸,𝙊̸,𝙋̸,𝙌̸,𝙍̸,𝙎̸,𝙏̸,𝙐̸,𝙑̸,𝙒̸,𝙓̸,𝙔̸,𝙕̸";
    public static final String font50Lower = "𝙖̸,𝙗̸,𝙘̸,𝙙̸,𝙚̸,𝙛̸,𝙜̸,𝙝̸,𝙞̸,𝙟̸,𝙠̸,𝙡̸,𝙢̸,𝙣̸,𝙤̸,𝙥̸,𝙦̸,𝙧̸,𝙨̸,𝙩̸,𝙪̸,𝙫̸,𝙬̸,𝙭̸,𝙮̸,𝙯̸";
    public static final String font50Symbols = "0̸,1̸,2̸,3̸,4̸,5̸,6̸,7̸,8̸,9̸";
    // cool_font_51: Monospace Cross
    public static final String font51Upper = "𝙰͓,𝙱͓,𝙲͓,𝙳͓,𝙴͓,𝙵͓,𝙶͓,𝙷͓,𝙸͓,𝙹͓,𝙺͓,𝙻͓,𝙼͓,𝙽͓,𝙾͓,𝙿͓,𝚀͓,𝚁͓,𝚂͓,𝚃͓,𝚄͓,𝚅͓,𝚆͓,𝚇͓,𝚈͓,𝚉͓";
    public static final String font51Lower = "𝚊͓,𝚋͓,𝚌͓,𝚍͓,𝚎͓,𝚏͓,𝚐͓,𝚑͓,𝚒͓,𝚓͓,𝚔͓,𝚕͓,𝚖͓,𝚗͓,𝚘͓,𝚙͓,𝚚͓,𝚛͓,𝚜͓,𝚝͓,𝚞͓,𝚟͓,𝚠͓,𝚡͓,𝚢͓,𝚣͓";
    public static final String font51Symbols = "𝟶͓,𝟷͓,𝟸͓,𝟹͓,𝟺͓,𝟻͓,𝟼͓,𝟽͓,𝟾͓,𝟿͓";
    // cool_font_52: Wide Tilde
    public static final String font52Upper = "Ａ̴,Ｂ̴,Ｃ̴,Ｄ̴,Ｅ̴,Ｆ̴,Ｇ̴,Ｈ̴,Ｉ̴,Ｊ̴,Ｋ̴,Ｌ̴,Ｍ̴,Ｎ̴,Ｏ̴,Ｐ̴,Ｑ̴,Ｒ̴,Ｓ̴,Ｔ̴,Ｕ̴,Ｖ̴,Ｗ̴,Ｘ̴,Ｙ̴,Ｚ̴";
    public static final String font52Lower = "ａ̴,ｂ̴,ｃ̴,ｄ̴,ｅ̴,ｆ̴,ｇ̴,ｈ̴,ｉ̴,ｊ̴,ｋ̴,ｌ̴,ｍ̴,ｎ̴,ｏ̴,ｐ̴,ｑ̴,ｒ̴,ｓ̴,ｔ̴,ｕ̴,ｖ̴,ｗ̴,ｘ̴,ｙ̴,ｚ̴";
    public static final String font52Symbols = "０̴,１̴,２̴,３̴,４̴,５̴,６̴,７̴,８̴,９̴";
    // cool_font_53: Double Underline
    public static final String font53Upper = "A̳,B̳,C̳,D̳,E̳,F̳,G̳,H̳,I̳,J̳,K̳,L̳,M̳,N̳,O̳,P̳,Q̳,R̳,S̳,T̳,U̳,V̳,W̳,X̳,Y̳,Z̳";
    public static final String font53Lower = "a̳,b̳,c̳,d̳,e̳,f̳,g̳,h̳,i̳,j̳,k̳,l̳,m̳,n̳,o̳,p̳,q̳,r̳,s̳,t̳,u̳,v̳,w̳,x̳,y̳,z̳";
    public static final String font53Symbols = "0̳,1̳,2̳,3̳,4̳,5̳,6̳,7̳,8̳,9̳";
    // cool_font_54: Bold Slash
    public static final String font54Upper = "𝐀̸,𝐁̸,𝐂̸,𝐃̸,𝐄̸,𝐅̸,𝐆̸,𝐇̸,𝐈̸,𝐉̸,𝐊̸,𝐋̸,𝐌̸,𝐍̸,𝐎̸,𝐏̸,𝐐̸,𝐑̸,𝐒̸,𝐓̸,𝐔̸,𝐕̸,𝐖̸,𝐗̸,𝐘̸,𝐙̸";
    public static final String font54Lower = "𝐚̸,𝐛̸,𝐜̸,𝐝̸,𝐞̸,𝐟̸,𝐠̸,𝐡̸,𝐢̸,𝐣̸,𝐤̸,𝐥̸,𝐦̸,𝐧̸,𝐨̸,𝐩̸,𝐪̸,𝐫̸,𝐬̸,𝐭̸,𝐮̸,𝐯̸,𝐰̸,𝐱̸,𝐲̸,𝐳̸";
    public static final String font54Symbols = "𝟎̸,𝟏̸,𝟐̸,𝟑̸,𝟒̸,𝟓̸,𝟔̸,𝟕̸,𝟖̸,𝟗̸";
    // cool_font_55: Italic Cross
    public static final String font55Upper = "𝐴͓,𝐵͓,𝐶͓,𝐷͓,𝐸͓,𝐹͓,𝐺͓,𝐻͓,𝐼͓,𝐽͓,𝐾͓,𝐿͓,𝑀͓,𝑁͓,𝑂͓,𝑃͓,𝑄͓,𝑅͓,𝑆͓,𝑇͓,𝑈͓,𝑉͓,𝑊͓,𝑋͓,𝑌͓,𝑍͓";
    public static final String font55Lower = "𝑎͓,𝑏͓,𝑐͓,𝑑͓,𝑒͓,𝑓͓,𝑔͓,ℎ͓,𝑖͓,𝑗͓,𝑘͓,𝑙͓,𝑚͓,𝑛͓,𝑜͓,𝑝͓,𝑞͓,𝑟͓,𝑠͓,𝑡͓,𝑢͓,𝑣͓,𝑤͓,𝑥͓,𝑦͓,𝑧͓";
    public static final String font55Symbols = "0͓,1͓,2͓,3͓,4͓,5͓,6͓,7͓,8͓,9͓";
    // cool_font_56: Bold Italic Tilde
    public static final String font56Upper = "𝑨̴,𝑩̴,𝑪̴,𝑫̴,𝑬̴,𝑭̴,𝑮̴,𝑯̴,𝑰̴,𝑱̴,𝑲̴,𝑳̴,𝑴̴,𝑵̴,𝑶̴,𝑷̴,𝑸̴,𝑹̴,𝑺̴,𝑻̴,𝑼̴,𝑽̴,𝑾̴,𝑿̴,𝒀̴,𝒁̴";
    public static final String font56Lower = "𝒂̴,𝒃̴,𝒄̴,𝒅̴,𝒆̴,𝒇̴,𝒈̴,𝒉̴,𝒊̴,𝒋̴,𝒌̴,𝒍̴,𝒎̴,𝒏̴,𝒐̴,𝒑̴,𝒒̴,𝒓̴,𝒔̴,𝒕̴,𝒖̴,𝒗̴,𝒘̴,𝒙̴,𝒚̴,𝒛̴";
    public static final String font56Symbols = "0̴,1̴,2̴,3̴,4̴,5̴,6̴,7̴,8̴,9̴";
    // cool_font_57: Script Arrow
    public static final String font57Upper = "𝒜͎,ℬ͎,𝒞͎,𝒟͎,ℰ͎,ℱ͎,𝒢͎,ℋ͎,ℐ͎,𝒥͎,𝒦͎,ℒ͎,ℳ͎,𝒩͎,𝒪͎,𝒫͎,𝒬͎,ℛ͎,𝒮͎,𝒯͎,𝒰͎,𝒱͎,𝒲͎,𝒳͎,𝒴͎,𝒵͎";
    public static final String font57Lower = "𝒶͎,𝒷͎,𝒸͎,𝒹͎,ℯ͎,𝒻͎,ℊ͎,𝒽͎,𝒾͎,𝒿͎,𝓀͎,𝓁͎,𝓂͎,𝓃͎,ℴ͎,𝓅͎,𝓆͎,𝓇͎,𝓈͎,𝓉͎,𝓊͎,𝓋͎,𝓌͎,𝓍͎,𝓎͎,𝓏͎";
    public static final String font57Symbols = "0͎,1͎,2͎,3͎,4͎,5͎,6͎,7͎,8͎,9͎";
    // cool_font_58: Bold Script Stars
    public static final String font58Upper = "𝓐͙,𝓑͙,𝓒͙,𝓓͙,𝓔͙,𝓕͙,𝓖͙,𝓗͙,𝓘͙,𝓙͙,𝓚͙,𝓛͙,𝓜͙,𝓝͙,𝓞͙,𝓟͙,𝓠͙,𝓡͙,𝓢͙,𝓣͙,𝓤͙,𝓥͙,𝓦͙,𝓧͙,𝓨͙,𝓩͙";
    public static final String font58Lower = "𝓪͙,𝓫͙,𝓬͙,𝓭͙,𝓮͙,𝓯͙,𝓰͙,𝓱͙,𝓲͙,𝓳͙,𝓴͙,𝓵͙,𝓶͙,𝓷͙,𝓸͙,𝓹͙,𝓺͙,𝓻͙,𝓼͙,𝓽͙,𝓾͙,𝓿͙,𝔀͙,𝔁͙,𝔂͙,𝔃͙";
    public static final String font58Symbols = "0͙,1͙,2͙,3͙,4͙,5͙,6͙,7͙,8͙,9͙";
    // cool_font_59: Fraktur Rings
    public static final String font59Upper = "𝔄͚,𝔅͚,ℭ͚,𝔇͚,𝔈͚,𝔉͚,𝔊͚,ℌ͚,ℑ͚,𝔍͚,𝔎͚,𝔏͚,𝔐͚,𝔑͚,𝔒͚,𝔓͚,𝔔͚,ℜ͚,𝔖͚,𝔗͚,𝔘͚,𝔙͚,𝔚͚,𝔛͚,𝔜͚,ℨ͚";
    public static final String font59Lower = "𝔞͚,𝔟͚,𝔠͚,𝔡͚,𝔢͚,𝔣͚,𝔤͚,𝔥͚,𝔦͚,𝔧͚,𝔨͚,𝔩͚,𝔪͚,𝔫͚,𝔬͚,𝔭͚,𝔮͚,𝔯͚,𝔰͚,𝔱͚,𝔲͚,𝔳͚,𝔴͚,𝔵͚,𝔶͚,𝔷͚";
    public static final String font59Symbols = "0͚,1͚,2͚,3͚,4͚,5͚,6͚,7͚,8͚,9͚";
    // cool_font_60: Double Struck Wavy
    public static final String font60Upper = "𝔸̾,𝔹̾,ℂ̾,𝔻̾,𝔼̾,𝔽̾,𝔾̾,ℍ̾,𝕀̾,𝕁̾,𝕂̾,𝕃̾,𝕄̾,ℕ̾,𝕆̾,ℙ̾,ℚ̾,ℝ̾,𝕊̾,𝕋̾,𝕌̾,𝕍̾,𝕎̾,𝕏̾,𝕐̾,ℤ̾";
    public static final String font60Lower = "𝕒̾,𝕓̾,𝕔̾,𝕕̾,𝕖̾,𝕗̾,𝕘̾,𝕙̾,𝕚̾,𝕛̾,𝕜̾,𝕝̾,𝕞̾,𝕟̾,𝕠̾,𝕡̾,𝕢̾,𝕣̾,𝕤̾,𝕥̾,𝕦̾,𝕧̾,𝕨̾,𝕩̾,𝕪̾,𝕫̾";
    public static final String font60Symbols = "𝟘̾,𝟙̾,𝟚̾,𝟛̾,𝟜̾,𝟝̾,𝟞̾,𝟟̾,𝟠̾,𝟡̾";
    // cool_font_61: Bold Fraktur Strike
    public static final String font61Upper = "𝕬̶,𝕭̶,𝕮̶,𝕯̶,𝕰̶,𝕱̶,𝕲̶,𝕳̶,𝕴̶,𝕵̶,𝕶̶,𝕷̶,𝕸̶,𝕹̶,𝕺̶,𝕻̶,𝕼̶,𝕽̶,𝕾̶,𝕿̶,𝖀̶,𝖁̶,𝖂̶,𝖃̶,𝖄̶,𝖅̶";
    public static final String font61Lower = "𝖆̶,𝖇̶,𝖈̶,𝖉̶,𝖊̶,𝖋̶,𝖌̶,𝖍̶,𝖎̶,𝖏̶,𝖐̶,𝖑̶,𝖒̶,𝖓̶,𝖔̶,𝖕̶,𝖖̶,𝖗̶,𝖘̶,𝖙̶,𝖚̶,𝖛̶,𝖜̶,𝖝̶,𝖞̶,𝖟̶";
    public static final String font61Symbols = "0̶,1̶,2̶,3̶,4̶,5̶,6̶,7̶,8̶,9̶";
    // cool_font_62: Sans Underline
    public static final String font62Upper = "𝖠̲,𝖡̲,𝖢̲,𝖣̲,𝖤̲,𝖥̲,𝖦̲,𝖧̲,𝖨̲,𝖩̲,𝖪̲,𝖫̲,𝖬̲,𝖭̲,𝖮̲,𝖯̲,𝖰̲,𝖱̲,𝖲̲,𝖳̲,𝖴̲,𝖵̲,𝖶̲,𝖷̲,𝖸̲,𝖹̲";
    public static final String font62Lower = "𝖺̲,𝖻̲,𝖼̲,𝖽̲,𝖾̲,𝖿̲,𝗀̲,𝗁̲,𝗂̲,𝗃̲,𝗄̲,𝗅̲,𝗆̲,𝗇̲,𝗈̲,𝗉̲,𝗊̲,𝗋̲,𝗌̲,𝗍̲,𝗎̲,𝗏̲,𝗐̲,𝗑̲,𝗒̲,𝗓̲";
    public static final String font62Symbols = "𝟢̲,𝟣̲,𝟤̲,𝟥̲,𝟦̲,𝟧̲,𝟨̲,𝟩̲,𝟪̲,𝟫̲";
    // cool_font_63: Sans Bold Double Underline
    public static final String font63Upper = "𝗔̳,𝗕̳,𝗖̳,𝗗̳,𝗘̳,𝗙̳,𝗚̳,𝗛̳,𝗜̳,𝗝̳,𝗞̳,𝗟̳,𝗠̳,𝗡̳,𝗢̳,𝗣̳,𝗤̳,𝗥̳,𝗦̳,𝗧̳,𝗨̳,𝗩̳,𝗪̳,𝗫̳,𝗬̳,𝗭̳";
    public static final String font63Lower = "𝗮̳,𝗯̳,𝗰̳,𝗱̳,𝗲̳,𝗳̳,𝗴̳,𝗵̳,𝗶̳,𝗷̳,𝗸̳,𝗹̳,𝗺̳,𝗻̳,𝗼̳,𝗽̳,𝗾̳,𝗿̳,𝘀̳,𝘁̳,𝘂̳,𝘃̳,𝘄̳,𝘅̳,𝘆̳,𝘇̳";
    public static final String font63Symbols = "𝟬̳,𝟭̳,𝟮̳,𝟯̳,𝟰̳,𝟱̳,𝟲̳,𝟳̳,𝟴̳,𝟵̳";
    // cool_font_64: Sans Italic Slash
    public static final String font64Upper = "𝘈̸,𝘉̸,𝘊̸,𝘋̸,𝘌̸,𝘍̸,𝘎̸,𝘏̸,𝘐̸,𝘑̸,𝘒̸,𝘓̸,𝘔̸,𝘕̸,𝘖̸,𝘗̸,𝘘̸,𝘙̸,𝘚̸,𝘛̸,𝘜̸,𝘝̸,𝘞̸,𝘟̸,𝘠̸,𝘡̸";
    public static final String font64Lower = "𝘢̸,𝘣̸,𝘤̸,𝘥̸,𝘦̸,𝘧̸,𝘨̸,𝘩̸,𝘪̸,𝘫̸,𝘬̸,𝘭̸,𝘮̸,𝘯̸,𝘰̸,𝘱̸,𝘲̸,𝘳̸,𝘴̸,𝘵̸,𝘶̸,𝘷̸,𝘸̸,𝘹̸,𝘺̸,𝘻̸";
    // cool_font_65: Sans Bold Italic Cross
    public static final String font65Upper = "𝘼͓,𝘽͓,𝘾͓,𝘿͓,𝙀͓,𝙁͓,𝙂͓,𝙃͓,𝙄͓,𝙅͓,𝙆͓,𝙇͓,𝙈͓,𝙉͓,𝙊͓,𝙋͓,𝙌͓,𝙍͓,𝙎͓,𝙏͓,𝙐͓,𝙑͓,𝙒͓,𝙓͓,𝙔͓,𝙕͓";
    public static final String font65Lower = "𝙖͓,𝙗͓,𝙘͓,𝙙͓,𝙚͓,𝙛͓,𝙜͓,𝙝͓,𝙞͓,𝙟͓,𝙠͓,𝙡͓,𝙢͓,𝙣͓,𝙤͓,𝙥͓,𝙦͓,𝙧͓,𝙨͓,𝙩͓,𝙪͓,𝙫͓,𝙬͓,𝙭͓,𝙮͓,𝙯͓";
    // cool_font_66: Monospace Tilde
    public static final String font66Upper = "𝙰̴,𝙱̴,𝙲̴,𝙳̴,𝙴̴,𝙵̴,𝙶̴,𝙷̴,𝙸̴,𝙹̴,𝙺̴,𝙻̴,𝙼̴,𝙽̴,𝙾̴,𝙿̴,𝚀̴,𝚁̴,𝚂̴,𝚃̴,𝚄̴,𝚅̴,𝚆̴,𝚇̴,𝚈̴,𝚉̴";
    public static final String font66Lower = "𝚊̴,𝚋̴,𝚌̴,𝚍̴,𝚎̴,𝚏̴,𝚐̴,𝚑̴,𝚒̴,𝚓̴,𝚔̴,𝚕̴,𝚖̴,𝚗̴,𝚘̴,𝚙̴,𝚚̴,𝚛̴,𝚜̴,𝚝̴,𝚞̴,𝚟̴,𝚠̴,𝚡̴,𝚢̴,𝚣̴";
    // cool_font_67: Wide Arrow
    public static final String font67Upper = "Ａ͎,Ｂ͎,Ｃ͎,Ｄ͎,Ｅ͎,Ｆ͎,Ｇ͎,Ｈ͎,Ｉ͎,Ｊ͎,Ｋ͎,Ｌ͎,Ｍ͎,Ｎ͎,Ｏ͎,Ｐ͎,Ｑ͎,Ｒ͎,Ｓ͎,Ｔ͎,Ｕ͎,Ｖ͎,Ｗ͎,Ｘ͎,Ｙ͎,Ｚ͎";
    public static final String font67Lower = "ａ͎,ｂ͎,ｃ͎,ｄ͎,ｅ͎,ｆ͎,ｇ͎,ｈ͎,ｉ͎,ｊ͎,ｋ͎,ｌ͎,ｍ͎,ｎ͎,ｏ͎,ｐ͎,ｑ͎,ｒ͎,ｓ͎,ｔ͎,ｕ͎,ｖ͎,ｗ͎,ｘ͎,ｙ͎,ｚ͎";
    // cool_font_68: Slash
    public static final String font68Upper = "A̸,B̸,C̸,D̸,E̸,F̸,G̸,H̸,I̸,J̸,K̸,L̸,M̸,N̸,O̸,P̸,Q̸,R̸,S̸,T̸,U̸,V̸,W̸,X̸,Y̸,Z̸";
    public static final String font68Lower = "a̸,b̸,c̸,d̸,e̸,f̸,g̸,h̸,i̸,j̸,k̸,l̸,m̸,n̸,o̸,p̸,q̸,r̸,s̸,t̸,u̸,v̸,w̸,x̸,y̸,z̸";
    // cool_font_69: Bold Cross
    public static final String font69Upper = "𝐀͓,𝐁͓,𝐂͓,𝐃͓,𝐄͓,𝐅͓,𝐆͓,𝐇͓,𝐈͓,𝐉͓,𝐊͓,𝐋͓,𝐌͓,𝐍͓,𝐎͓,𝐏͓,𝐐͓,𝐑͓,𝐒͓,𝐓͓,𝐔͓,𝐕͓,𝐖͓,𝐗͓,𝐘͓,𝐙͓";
    public static final String font69Lower = "𝐚͓,𝐛͓,𝐜͓,𝐝͓,𝐞͓,𝐟͓,𝐠͓,𝐡͓,𝐢͓,𝐣͓,𝐤͓,𝐥͓,𝐦͓,𝐧͓,𝐨͓,𝐩͓,𝐪͓,𝐫͓,𝐬͓,𝐭͓,𝐮͓,𝐯͓,𝐰͓,𝐱͓,𝐲͓,𝐳͓";
    // cool_font_70: Italic Tilde
    public static final String font70Upper = "𝐴̴,𝐵̴,𝐶̴,𝐷̴,𝐸̴,𝐹̴,𝐺̴,𝐻̴,𝐼̴,𝐽̴,𝐾̴,𝐿̴,𝑀̴,𝑁̴,𝑂̴,𝑃̴,𝑄̴,𝑅̴,𝑆̴,𝑇̴,𝑈̴,𝑉̴,𝑊̴,𝑋̴,𝑌̴,𝑍̴";
    public static final String font70Lower = "𝑎̴,𝑏̴,𝑐̴,𝑑̴,𝑒̴,𝑓̴,𝑔̴,ℎ̴,𝑖̴,𝑗̴,𝑘̴,𝑙̴,𝑚̴,𝑛̴,𝑜̴,𝑝̴,𝑞̴,𝑟̴,𝑠̴,𝑡̴,𝑢̴,𝑣̴,𝑤̴,𝑥̴,𝑦̴,𝑧̴";
    // cool_font_71: Bold Italic Arrow
    public static final String font71Upper = "𝑨͎,𝑩͎,𝑪͎,𝑫͎,𝑬͎,𝑭͎,𝑮͎,𝑯͎,𝑰͎,𝑱͎,𝑲͎,𝑳͎,𝑴͎,𝑵͎,𝑶͎,𝑷͎,𝑸͎,𝑹͎,𝑺͎,𝑻͎,𝑼͎,𝑽͎,𝑾͎,𝑿͎,𝒀͎,𝒁͎";
    public static final String font71Lower = "𝒂͎,𝒃͎,𝒄͎,𝒅͎,𝒆͎,𝒇͎,𝒈͎,𝒉͎,𝒊͎,𝒋͎,𝒌͎,𝒍͎,𝒎͎,𝒏͎,𝒐͎,𝒑͎,𝒒͎,𝒓͎,𝒔͎,𝒕͎,𝒖͎,𝒗͎,𝒘͎,𝒙͎,𝒚͎,𝒛͎";
    // cool_font_72: Script Stars
    public static final String font72Upper = "𝒜͙,ℬ͙,𝒞͙,𝒟͙,ℰ͙,ℱ͙,𝒢͙,ℋ͙,ℐ͙,𝒥͙,𝒦͙,ℒ͙,ℳ͙,𝒩͙,𝒪͙,𝒫͙,𝒬͙,ℛ͙,𝒮͙,𝒯͙,𝒰͙,𝒱͙,𝒲͙,𝒳͙,𝒴͙,𝒵͙";
    public static final String font72Lower = "𝒶͙,𝒷͙,𝒸͙,𝒹͙,ℯ͙,𝒻͙,ℊ͙,𝒽͙,𝒾͙,𝒿͙,𝓀͙,𝓁͙,𝓂͙,𝓃͙,ℴ͙,𝓅͙,𝓆͙,𝓇͙,𝓈͙,𝓉͙,𝓊͙,𝓋͙,𝓌͙,𝓍͙,𝓎͙,𝓏͙";
    public static final String font72Symbols = "0͙,1͙,2͙,3͙,4͙,5͙,6͙,7͙,8͙,9͙";
    // cool_font_73: Bold Script Rings
    public static final String font73Upper = "𝓐͚,𝓑͚,𝓒͚,𝓓͚,𝓔͚,𝓕͚,𝓖͚,𝓗͚,𝓘͚,𝓙͚,𝓚͚,𝓛͚,𝓜͚,𝓝͚,𝓞͚,𝓟͚,𝓠͚,𝓡͚,𝓢͚,𝓣͚,𝓤͚,𝓥͚,𝓦͚,𝓧͚,𝓨͚,𝓩͚";
    public static final String font73Lower = "𝓪͚,𝓫͚,𝓬͚,𝓭͚,𝓮͚,𝓯͚,𝓰͚,𝓱͚,𝓲͚,𝓳͚,𝓴͚,𝓵͚,𝓶͚,𝓷͚,𝓸͚,𝓹͚,𝓺͚,𝓻͚,𝓼͚,𝓽͚,𝓾͚,𝓿͚,𝔀͚,𝔁͚,𝔂͚,𝔃͚";
    // cool_font_74: Fraktur Wavy
    public static final String font74Upper = "𝔄̾,𝔅̾,ℭ̾,𝔇̾,𝔈̾,𝔉̾,𝔊̾,ℌ̾,ℑ̾,𝔍̾,𝔎̾,𝔏̾,𝔐̾,𝔑̾,𝔒̾,𝔓̾,𝔔̾,ℜ̾,𝔖̾,𝔗̾,𝔘̾,𝔙̾,𝔚̾,𝔛̾,𝔜̾,ℨ̾";
    public static final String font74Lower = "𝔞̾,𝔟̾,𝔠̾,𝔡̾,𝔢̾,𝔣̾,𝔤̾,𝔥̾,𝔦̾,𝔧̾,𝔨̾,𝔩̾,𝔪̾,𝔫̾,𝔬̾,𝔭̾,𝔮̾,𝔯̾,𝔰̾,𝔱̾,𝔲̾,𝔳̾,𝔴̾,𝔵̾,𝔶̾,𝔷̾";
    // cool_font_75: Double Struck Strike
    public static final String font75Upper = "𝔸̶,𝔹̶,ℂ̶,𝔻̶,𝔼̶,𝔽̶,𝔾̶,ℍ̶,𝕀̶,𝕁̶,𝕂̶,𝕃̶,𝕄̶,ℕ̶,𝕆̶,ℙ̶,ℚ̶,ℝ̶,𝕊̶,𝕋̶,𝕌̶,𝕍̶,𝕎̶,𝕏̶,𝕐̶,ℤ̶";
    public static final String font75Lower = "𝕒̶,𝕓̶,𝕔̶,𝕕̶,𝕖̶,𝕗̶,𝕘̶,𝕙̶,𝕚̶,𝕛̶,𝕜̶,𝕝̶,𝕞̶,𝕟̶,𝕠̶,𝕡̶,𝕢̶,𝕣̶,𝕤̶,𝕥̶,𝕦̶,𝕧̶,𝕨̶,𝕩̶,𝕪̶,𝕫̶";
    // cool_font_76: Bold Fraktur Underline
    public static final String font76Upper = "𝕬̲,𝕭̲,𝕮̲,𝕯̲,𝕰̲,𝕱̲,𝕲̲,𝕳̲,𝕴̲,𝕵̲,𝕶̲,𝕷̲,𝕸̲,𝕹̲,𝕺̲,𝕻̲,𝕼̲,𝕽̲,𝕾̲,𝕿̲,𝖀̲,𝖁̲,𝖂̲,𝖃̲,𝖄̲,𝖅̲";
    public static final String font76Lower = "𝖆̲,𝖇̲,𝖈̲,𝖉̲,𝖊̲,𝖋̲,𝖌̲,𝖍̲,𝖎̲,𝖏̲,𝖐̲,𝖑̲,𝖒̲,𝖓̲,𝖔̲,𝖕̲,𝖖̲,𝖗̲,𝖘̲,𝖙̲,𝖚̲,𝖛̲,𝖜̲,𝖝̲,𝖞̲,𝖟̲";
    // cool_font_77: Sans Double Underline
    public static final String font77Upper = "𝖠̳,𝖡̳,𝖢̳,𝖣̳,𝖤̳,𝖥̳,𝖦̳,𝖧̳,𝖨̳,𝖩̳,𝖪̳,𝖫̳,𝖬̳,𝖭̳,𝖮̳,𝖯̳,𝖰̳,𝖱̳,𝖲̳,𝖳̳,𝖴̳,𝖵̳,𝖶̳,𝖷̳,𝖸̳,𝖹̳";
    public static final String font77Lower = "𝖺̳,𝖻̳,𝖼̳,𝖽̳,𝖾̳,𝖿̳,𝗀̳,𝗁̳,𝗂̳,𝗃̳,𝗄̳,𝗅̳,𝗆̳,𝗇̳,𝗈̳,𝗉̳,𝗊̳,𝗋̳,𝗌̳,𝗍̳,𝗎̳,𝗏̳,𝗐̳,𝗑̳,𝗒̳,𝗓̳";
    // cool_font_78: Sans Bold Slash
    public static final String font78Upper = "𝗔̸,𝗕̸,𝗖̸,𝗗̸,𝗘̸,𝗙̸,𝗚̸,𝗛̸,𝗜̸,𝗝̸,𝗞̸,𝗟̸,𝗠̸,𝗡̸,𝗢̸,𝗣̸,𝗤̸,𝗥̸,𝗦̸,𝗧̸,𝗨̸,𝗩̸,𝗪̸,𝗫̸,𝗬̸,𝗭̸";
    public static final String font78Lower = "𝗮̸,𝗯̸,𝗰̸,𝗱̸,𝗲̸,𝗳̸,𝗴̸,𝗵̸,𝗶̸,𝗷̸,𝗸̸,𝗹̸,𝗺̸,𝗻̸,𝗼̸,𝗽̸,𝗾̸,𝗿̸,𝘀̸,𝘁̸,𝘂̸,𝘃̸,𝘄̸,𝘅̸,𝘆̸,𝘇̸";
    // cool_font_79: Sans Italic Cross
    public static final String font79Upper = "𝘈͓,𝘉͓,𝘊͓,𝘋͓,𝘌͓,𝘍͓,𝘎͓,𝘏͓,𝘐͓,𝘑͓,𝘒͓,𝘓͓,𝘔͓,𝘕͓,𝘖͓,𝘗͓,𝘘͓,𝘙͓,𝘚͓,𝘛͓,𝘜͓,𝘝͓,𝘞͓,𝘟͓,𝘠͓,𝘡͓";
    public static final String font79Lower = "𝘢͓,𝘣͓,𝘤͓,𝘥͓,𝘦͓,𝘧͓,𝘨͓,𝘩͓,𝘪͓,𝘫͓,𝘬͓,𝘭͓,𝘮͓,𝘯͓,𝘰͓,𝘱͓,𝘲͓,𝘳͓,𝘴͓,𝘵͓,𝘶͓,𝘷͓,𝘸͓,𝘹͓,𝘺͓,𝘻͓";
    // cool_font_80: Sans Bold Italic Tilde
    public static final String font80Upper = "𝘼̴,𝘽̴,𝘾̴,𝘿̴,𝙀̴,𝙁̴,𝙂̴,𝙃̴,𝙄̴,𝙅̴,𝙆̴,𝙇̴,𝙈̴,𝙉̴,𝙊̴,𝙋̴,𝙌̴,𝙍̴,𝙎̴,𝙏̴,𝙐̴,𝙑̴,𝙒̴,𝙓̴,𝙔̴,𝙕̴";
    public static final String font80Lower = "𝙖̴,𝙗̴,𝙘̴,𝙙̴,𝙚̴,𝙛̴,𝙜̴,𝙝̴,𝙞̴,𝙟̴,𝙠̴,𝙡̴,𝙢̴,𝙣̴,𝙤̴,𝙥̴,𝙦̴,𝙧̴,𝙨̴,𝙩̴,𝙪̴,𝙫̴,𝙬̴,𝙭̴,𝙮̴,𝙯̴";
    // cool_font_81: Monospace Arrow
    public static final String font81Upper = "𝙰͎,𝙱͎,𝙲͎,𝙳͎,𝙴͎,𝙵͎,𝙶͎,𝙷͎,𝙸͎,𝙹͎,𝙺͎,𝙻͎,𝙼͎,𝙽͎,𝙾͎,𝙿͎,𝚀͎,𝚁͎,𝚂͎,𝚃͎,𝚄͎,𝚅͎,𝚆͎,𝚇͎,𝚈͎,𝚉͎";
    public static final String font81Lower = "𝚊͎,𝚋͎,𝚌͎,𝚍͎,𝚎͎,𝚏͎,𝚐͎,𝚑͎,𝚒͎,𝚓͎,𝚔͎,𝚕͎,𝚖͎,𝚗͎,𝚘͎,𝚙͎,𝚚͎,𝚛͎,𝚜͎,𝚝͎,𝚞͎,𝚟͎,𝚠͎,𝚡͎,𝚢͎,𝚣͎";
    // cool_font_82: Wide Stars
    public static final String font82Upper = "Ａ͙,Ｂ͙,Ｃ͙,Ｄ͙,Ｅ͙,Ｆ͙,Ｇ͙,Ｈ͙,Ｉ͙,Ｊ͙,Ｋ͙,Ｌ͙,Ｍ͙,Ｎ͙,Ｏ͙,Ｐ͙,Ｑ͙,Ｒ͙,Ｓ͙,Ｔ͙,Ｕ͙,Ｖ͙,Ｗ͙,Ｘ͙,Ｙ͙,Ｚ͙";
    public static final String font82Lower = "ａ͙,ｂ͙,ｃ͙,ｄ͙,ｅ͙,ｆ͙,ｇ͙,ｈ͙,ｉ͙,ｊ͙,ｋ͙,ｌ͙,ｍ͙,ｎ͙,ｏ͙,ｐ͙,ｑ͙,ｒ͙,ｓ͙,ｔ͙,ｕ͙,ｖ͙,ｗ͙,ｘ͙,ｙ͙,ｚ͙";
    // cool_font_83: Cross
    public static final String font83Upper = "A͓,B͓,C͓,D͓,E͓,F͓,G͓,H͓,I͓,J͓,K͓,L͓,M͓,N͓,O͓,P͓,Q͓,R͓,S͓,T͓,U͓,V͓,W͓,X͓,Y͓,Z͓";
    public static final String font83Lower = "a͓,b͓,c͓,d͓,e͓,f͓,g͓,h͓,i͓,j͓,k͓,l͓,m͓,n͓,o͓,p͓,q͓,r͓,s͓,t͓,u͓,v͓,w͓,x͓,y͓,z͓";
    public static final String font83Symbols = "0͓,1͓,2͓,3͓,4͓,5͓,6͓,7͓,8͓,9͓";
    // cool_font_84: Bold Tilde
    public static final String font84Upper = "𝐀̴,𝐁̴,𝐂̴,𝐃̴,𝐄̴,𝐅̴,𝐆̴,𝐇̴,𝐈̴,𝐉̴,𝐊̴,𝐋̴,𝐌̴,𝐍̴,𝐎̴,𝐏̴,𝐐̴,𝐑̴,𝐒̴,𝐓̴,𝐔̴,𝐕̴,𝐖̴,𝐗̴,𝐘̴,𝐙̴";
    public static final String font84Lower = "𝐚̴,𝐛̴,𝐜̴,𝐝̴,𝐞̴,𝐟̴,𝐠̴,𝐡̴,𝐢̴,𝐣̴,𝐤̴,𝐥̴,𝐦̴,𝐧̴,𝐨̴,𝐩̴,𝐪̴,𝐫̴,𝐬̴,𝐭̴,𝐮̴,𝐯̴,𝐰̴,𝐱̴,𝐲̴,𝐳̴";
    public static final String font84Symbols = "𝟎̴,𝟏̴,𝟐̴,𝟑̴,𝟒̴,𝟓̴,𝟔̴,𝟕̴,𝟖̴,𝟗̴";
    // cool_font_85: Italic Arrow
    public static final String font85Upper = "𝐴͎,𝐵͎,𝐶͎,𝐷͎,𝐸͎,𝐹͎,𝐺͎,𝐻͎,𝐼͎,𝐽͎,𝐾͎,𝐿͎,𝑀͎,𝑁͎,𝑂͎,𝑃͎,𝑄͎,𝑅͎,𝑆͎,𝑇͎,𝑈͎,𝑉͎,𝑊͎,𝑋͎,𝑌͎,𝑍͎";
    public static final String font85Lower = "𝑎͎,𝑏͎,𝑐͎,𝑑͎,𝑒͎,𝑓͎,𝑔͎,ℎ͎,𝑖͎,𝑗͎,𝑘͎,𝑙͎,𝑚͎,𝑛͎,𝑜͎,𝑝͎,𝑞͎,𝑟͎,𝑠͎,𝑡͎,𝑢͎,𝑣͎,𝑤͎,𝑥͎,𝑦͎,𝑧͎";
    public static final String font85Symbols = "0͎,1͎,2͎,3͎,4͎,5͎,6͎,7͎,8͎,9͎";
    // cool_font_86: Bold Italic Stars
    public static final String font86Upper = "𝑨͙,𝑩͙,𝑪͙,𝑫͙,𝑬͙,𝑭͙,𝑮͙,𝑯͙,𝑰͙,𝑱͙,𝑲͙,𝑳͙,𝑴͙,𝑵͙,𝑶͙,𝑷͙,𝑸͙,𝑹͙,𝑺͙,𝑻͙,𝑼͙,𝑽͙,𝑾͙,𝑿͙,𝒀͙,𝒁͙";
    public static final String font86Lower = "𝒂͙,𝒃͙,𝒄͙,𝒅͙,𝒆͙,𝒇͙,𝒈͙,𝒉͙,𝒊͙,𝒋͙,𝒌͙,𝒍͙,𝒎͙,𝒏͙,𝒐͙,𝒑͙,𝒒͙,𝒓͙,𝒔͙,𝒕͙,𝒖͙,𝒗͙,𝒘͙,𝒙͙,𝒚͙,𝒛͙";
    // cool_font_87: Script Rings
    public static final String font87Upper = "𝒜͚,ℬ͚,𝒞͚,𝒟͚,ℰ͚,ℱ͚,𝒢͚,ℋ͚,ℐ͚,𝒥͚,𝒦͚,ℒ͚,ℳ͚,𝒩͚,𝒪͚,𝒫͚,𝒬͚,ℛ͚,𝒮͚,𝒯͚,𝒰͚,𝒱͚,𝒲͚,𝒳͚,𝒴͚,𝒵͚";
    public static final String font87Lower = "𝒶͚,𝒷͚,𝒸͚,𝒹͚,ℯ͚,𝒻͚,ℊ͚,𝒽͚,𝒾͚,𝒿͚,𝓀͚,𝓁͚,𝓂͚,𝓃͚,ℴ͚,𝓅͚,𝓆͚,𝓇͚,𝓈͚,𝓉͚,𝓊͚,𝓋͚,𝓌͚,𝓍͚,𝓎͚,𝓏͚";
    // cool_font_88: Bold Script Wavy
    public static final String font88Upper = "𝓐̾,𝓑̾,𝓒̾,𝓓̾,𝓔̾,𝓕̾,𝓖̾,𝓗̾,𝓘̾,𝓙̾,𝓚̾,𝓛̾,𝓜̾,𝓝̾,𝓞̾,𝓟̾,𝓠̾,𝓡̾,𝓢̾,𝓣̾,𝓤̾,𝓥̾,𝓦̾,𝓧̾,𝓨̾,𝓩̾";
    public static final String font88Lower = "𝓪̾,𝓫̾,𝓬̾,𝓭̾,𝓮̾,𝓯̾,𝓰̾,𝓱̾,𝓲̾,𝓳̾,𝓴̾,𝓵̾,𝓶̾,𝓷̾,𝓸̾,𝓹̾,𝓺̾,𝓻̾,𝓼̾,𝓽̾,𝓾̾,𝓿̾,𝔀̾,𝔁̾,𝔂̾,𝔃̾";
    public static final String font88Symbols = "0̾,1̾,2̾,3̾,4̾,5̾,6̾,7̾,8̾,9̾";
    // cool_font_89: Fraktur Strike
    public static final String font89Upper = "𝔄̶,𝔅̶,ℭ̶,𝔇̶,𝔈̶,𝔉̶,𝔊̶,ℌ̶,ℑ̶,𝔍̶,𝔎̶,𝔏̶,𝔐̶,𝔑̶,𝔒̶,𝔓̶,𝔔̶,ℜ̶,𝔖̶,𝔗̶,𝔘̶,𝔙̶,𝔚̶,𝔛̶,𝔜̶,ℨ̶";
    public static final String font89Lower = "𝔞̶,𝔟̶,𝔠̶,𝔡̶,𝔢̶,𝔣̶,𝔤̶,𝔥̶,𝔦̶,𝔧̶,𝔨̶,𝔩̶,𝔪̶,𝔫̶,𝔬̶,𝔭̶,𝔮̶,𝔯̶,𝔰̶,𝔱̶,𝔲̶,𝔳̶,𝔴̶,𝔵̶,𝔶̶,𝔷̶";
    // cool_font_90: Double Struck Underline
    public static final String font90Upper = "𝔸̲,𝔹̲,ℂ̲,𝔻̲,𝔼̲,𝔽̲,𝔾̲,ℍ̲,𝕀̲,𝕁̲,𝕂̲,𝕃̲,𝕄̲,ℕ̲,𝕆̲,ℙ̲,ℚ̲,ℝ̲,𝕊̲,𝕋̲,𝕌̲,𝕍̲,𝕎̲,𝕏̲,𝕐̲,ℤ̲";
    public static final String font90Lower = "𝕒̲,𝕓̲,𝕔̲,𝕕̲,𝕖̲,𝕗̲,𝕘̲,𝕙̲,𝕚̲,𝕛̲,𝕜̲,𝕝̲,𝕞̲,𝕟̲,𝕠̲,𝕡̲,𝕢̲,𝕣̲,𝕤̲,𝕥̲,𝕦̲,𝕧̲,𝕨̲,𝕩̲,𝕪̲,𝕫̲";
    // cool_font_91: Bold Fraktur Double Underline
    public static final String font91Upper = "𝕬̳,𝕭̳,𝕮̳,𝕯̳,𝕰̳,𝕱̳,𝕲̳,𝕳̳,𝕴̳,𝕵̳,𝕶̳,𝕷̳,𝕸̳,𝕹̳,𝕺̳,𝕻̳,𝕼̳,𝕽̳,𝕾̳,𝕿̳,𝖀̳,𝖁̳,𝖂̳,𝖃̳,𝖄̳,𝖅̳";
    public static final String font91Lower = "𝖆̳,𝖇̳,𝖈̳,𝖉̳,𝖊̳,𝖋̳,𝖌̳,𝖍̳,𝖎̳,𝖏̳,𝖐̳,𝖑̳,𝖒̳,𝖓̳,𝖔̳,𝖕̳,𝖖̳,𝖗̳,𝖘̳,𝖙̳,𝖚̳,𝖛̳,𝖜̳,𝖝̳,𝖞̳,𝖟̳";
    // cool_font_92: Sans Slash
    public static final String font92Upper = "𝖠̸,𝖡̸,𝖢̸,𝖣̸,𝖤̸,𝖥̸,𝖦̸,𝖧̸,𝖨̸,𝖩̸,𝖪̸,𝖫̸,𝖬̸,𝖭̸,𝖮̸,𝖯̸,𝖰̸,𝖱̸,𝖲̸,𝖳̸,𝖴̸,𝖵̸,𝖶̸,𝖷̸,𝖸̸,𝖹̸";
    public static final String font92Lower = "𝖺̸,𝖻̸,𝖼̸,𝖽̸,𝖾̸,𝖿̸,𝗀̸,𝗁̸,𝗂̸,𝗃̸,𝗄̸,𝗅̸,𝗆̸,𝗇̸,𝗈̸,𝗉̸,𝗊̸,𝗋̸,𝗌̸,𝗍̸,𝗎̸,𝗏̸,𝗐̸,𝗑̸,𝗒̸,𝗓̸";
    // cool_font_93: Sans Bold Cross
    public static final String font93Upper = "𝗔͓,𝗕͓,𝗖͓,𝗗͓,𝗘͓,𝗙͓,𝗚͓,𝗛͓,𝗜͓,𝗝͓,𝗞͓,𝗟͓,𝗠͓,𝗡͓,𝗢͓,𝗣͓,𝗤͓,𝗥͓,𝗦͓,𝗧͓,𝗨͓,𝗩͓,𝗪͓,𝗫͓,𝗬͓,𝗭͓";
    public static final String font93Lower = "𝗮͓,𝗯͓,𝗰͓,𝗱͓,𝗲͓,𝗳͓,𝗴͓,𝗵͓,𝗶͓,𝗷͓,𝗸͓,𝗹͓,𝗺͓,𝗻͓,𝗼͓,𝗽͓,𝗾͓,𝗿͓,𝘀͓,𝘁͓,𝘂͓,𝘃͓,𝘄͓,𝘅͓,𝘆͓,𝘇͓";
    // cool_font_94: Sans Italic Tilde
    public static final String font94Upper = "𝘈̴,𝘉̴,𝘊̴,𝘋̴,𝘌̴,𝘍̴,𝘎̴,𝘏̴,𝘐̴,𝘑̴,𝘒̴,𝘓̴,𝘔̴,𝘕̴,𝘖̴,𝘗̴,𝘘̴,𝘙̴,𝘚̴,𝘛̴,𝘜̴,𝘝̴,𝘞̴,𝘟̴,𝘠̴,𝘡̴";
    public static final String font94Lower = "𝘢̴,𝘣̴,𝘤̴,𝘥̴,𝘦̴,𝘧̴,𝘨̴,𝘩̴,𝘪̴,𝘫̴,𝘬̴,𝘭̴,𝘮̴,𝘯̴,𝘰̴,𝘱̴,𝘲̴,𝘳̴,𝘴̴,𝘵̴,𝘶̴,𝘷̴,𝘸̴,𝘹̴,𝘺̴,𝘻̴";
    // cool_font_95: Sans Bold Italic Arrow
    public static final String font95Upper = "𝘼͎,𝘽͎,𝘾͎,𝘿͎,𝙀͎,𝙁͎,𝙂͎,𝙃͎,𝙄͎,𝙅͎,𝙆͎,𝙇͎,𝙈͎,𝙉͎,𝙊͎,𝙋͎,𝙌͎,𝙍͎,𝙎͎,𝙏͎,𝙐͎,𝙑͎,𝙒͎,𝙓͎,𝙔͎,𝙕͎";
    public static final String font95Lower = "𝙖͎,𝙗͎,𝙘͎,𝙙͎,𝙚͎,𝙛͎,𝙜͎,𝙝͎,𝙞͎,𝙟͎,𝙠͎,𝙡͎,𝙢͎,𝙣͎,𝙤͎,𝙥͎,𝙦͎,𝙧͎,𝙨͎,𝙩͎,𝙪͎,𝙫͎,𝙬͎,𝙭͎,𝙮͎,𝙯͎";
    // cool_font_96: Monospace Stars
    public static final String font96Upper = "𝙰͙,𝙱͙,𝙲͙,𝙳͙,𝙴͙,𝙵͙,𝙶͙,𝙷͙,𝙸͙,𝙹͙,𝙺͙,𝙻͙,𝙼͙,𝙽͙,𝙾͙,𝙿͙,𝚀͙,𝚁͙,𝚂͙,𝚃͙,𝚄͙,𝚅͙,𝚆͙,𝚇͙,𝚈͙,𝚉͙";
    public static final String font96Lower = "𝚊͙,𝚋͙,𝚌͙,𝚍͙,𝚎͙,𝚏͙,𝚐͙,𝚑͙,𝚒͙,𝚓͙,𝚔͙,𝚕͙,𝚖͙,𝚗͙,𝚘͙,𝚙͙,𝚚͙,𝚛͙,𝚜͙,𝚝͙,𝚞͙,𝚟͙,𝚠͙,𝚡͙,𝚢͙,𝚣͙";
    public static final String font96Symbols = "𝟶͙,𝟷͙,𝟸͙,𝟹͙,𝟺͙,𝟻͙,𝟼͙,𝟽͙,𝟾͙,𝟿͙";
    // cool_font_97: Wide Rings
    public static final String font97Upper = "Ａ͚,Ｂ͚,Ｃ͚,Ｄ͚,Ｅ͚,Ｆ͚,Ｇ͚,Ｈ͚,Ｉ͚,Ｊ͚,Ｋ͚,Ｌ͚,Ｍ͚,Ｎ͚,Ｏ͚,Ｐ͚,Ｑ͚,Ｒ͚,Ｓ͚,Ｔ͚,Ｕ͚,Ｖ͚,Ｗ͚,Ｘ͚,Ｙ͚,Ｚ͚";
    public static final String font97Lower = "ａ͚,ｂ͚,ｃ͚,ｄ͚,ｅ͚,ｆ͚,ｇ͚,ｈ͚,ｉ͚,ｊ͚,ｋ͚,ｌ͚,ｍ͚,ｎ͚,ｏ͚,ｐ͚,ｑ͚,ｒ͚,ｓ͚,ｔ͚,ｕ͚,ｖ͚,ｗ͚,ｘ͚,ｙ͚,ｚ͚";
    // cool_font_98: Tilde
    public static final String font98Upper = "A̴,B̴,C̴,D̴,E̴,F̴,G̴,H̴,I̴,J̴,K̴,L̴,M̴,N̴,O̴,P̴,Q̴,R̴,S̴,T̴,U̴,V̴,W̴,X̴,Y̴,Z̴";
    public static final String font98Lower = "a̴,b̴,c̴,d̴,e̴,f̴,g̴,h̴,i̴,j̴,k̴,l̴,m̴,n̴,o̴,p̴,q̴,r̴,s̴,t̴,u̴,v̴,w̴,x̴,y̴,z̴";
    // cool_font_99: Bold Arrow
    public static final String font99Upper = "𝐀͎,𝐁͎,𝐂͎,𝐃͎,𝐄͎,𝐅͎,𝐆͎,𝐇͎,𝐈͎,𝐉͎,𝐊͎,𝐋͎,𝐌͎,𝐍͎,𝐎͎,𝐏͎,𝐐͎,𝐑͎,𝐒͎,𝐓͎,𝐔͎,𝐕͎,𝐖͎,𝐗͎,𝐘͎,𝐙͎";
    public static final String font99Lower = "𝐚͎,𝐛͎,𝐜͎,𝐝͎,𝐞͎,𝐟͎,𝐠͎,𝐡͎,𝐢͎,𝐣͎,𝐤͎,𝐥͎,𝐦͎,𝐧͎,𝐨͎,𝐩͎,𝐪͎,𝐫͎,𝐬͎,𝐭͎,𝐮͎,𝐯͎,𝐰͎,𝐱͎,𝐲͎,𝐳͎";
    public static final String defaultSymbols = "0,1,2,3,4,5,6,7,8,9";

    // the names the cool-font page shows, rows 1 to 99
    public static final String b = "𝐁𝐨𝐥𝐝";
    public static final String f = "𝐼𝑡𝑎𝑙𝑖𝑐";
    public static final String j = "𝑩𝒐𝒍𝒅 𝑰𝒕𝒂𝒍𝒊𝒄";
    public static final String m = "𝒮𝒸𝓇𝒾𝓅𝓉";
    public static final String p = "𝓑𝓸𝓵𝓭 𝓢𝓬𝓻𝓲𝓹𝓽";
    public static final String t = "𝔉𝔯𝔞𝔨𝔱𝔲𝔯";
    public static final String w = "𝔻𝕠𝕦𝕓𝕝𝕖 𝕊𝕥𝕣𝕦𝕔𝕜";
    public static final String z = "𝕭𝖔𝖑𝖉 𝕱𝖗𝖆𝖐𝖙𝖚𝖗";
    public static final String D = "𝖲𝖺𝗇𝗌";
    public static final String G = "𝗦𝗮𝗻𝘀 𝗕𝗼𝗹𝗱";
    public static final String K = "𝘚𝘢𝘯𝘴 𝘐𝘵𝘢𝘭𝘪𝘤";
    public static final String N = "𝙎𝙖𝙣𝙨 𝘽𝙤𝙡𝙙 𝙄𝙩𝙖𝙡𝙞𝙘";
    public static final String R = "𝙼𝚘𝚗𝚘𝚜𝚙𝚊𝚌𝚎";
    public static final String V = "Ⓒⓘⓡⓒⓛⓔⓓ";
    public static final String Y = "🅑🅛🅐🅒🅚 🅒🅘🅡🅒🅛🅔🅓";
    public static final String b0 = "🄟⒜⒭⒠⒩⒯⒣⒠⒮⒤⒵⒠⒟";
    public static final String f0 = "🅂🅀🅄🄰🅁🄴🄳";
    public static final String i0 = "🅱🅻🅰🅲🅺 🆂🆀🆄🅰🆁🅴🅳";
    public static final String l0 = "Ｗｉｄｅ";
    public static final String o0 = "ꜱᴍᴀʟʟ ᴄᴀᴘꜱ";
    public static final String r0 = "∩dsᴉpǝ ꓷoʍu";
    public static final String u0 = "ᵀⁱⁿʸ";
    public static final String x0 = "S̶t̶r̶i̶k̶e̶";
    public static final String B0 = "𝐁̲𝐨̲𝐥̲𝐝̲ 𝐔̲𝐧̲𝐝̲𝐞̲𝐫̲𝐥̲𝐢̲𝐧̲𝐞̲";
    public static final String F0 = "𝐼̳𝑡̳𝑎̳𝑙̳𝑖̳𝑐̳ 𝐷̳𝑜̳𝑢̳𝑏̳𝑙̳𝑒̳ 𝑈̳𝑛̳𝑑̳𝑒̳𝑟̳𝑙̳𝑖̳𝑛̳𝑒̳";
    public static final String I0 = "𝑩̸𝒐̸𝒍̸𝒅̸ 𝑰̸𝒕̸𝒂̸𝒍̸𝒊̸𝒄̸ 𝑺̸𝒍̸𝒂̸𝒔̸𝒉̸";
    public static final String M0 = "𝒮͓𝒸͓𝓇͓𝒾͓𝓅͓𝓉͓ 𝒞͓𝓇͓ℴ͓𝓈͓𝓈͓";
    public static final String Q0 = "𝓑̴𝓸̴𝓵̴𝓭̴ 𝓢̴𝓬̴𝓻̴𝓲̴𝓹̴𝓽̴ 𝓣̴𝓲̴𝓵̴𝓭̴𝓮̴";
    public static final String U0 = "𝔉͎𝔯͎𝔞͎𝔨͎𝔱͎𝔲͎𝔯͎ 𝔄͎𝔯͎𝔯͎𝔬͎𝔴͎";
    public static final String Y0 = "𝔻͙𝕠͙𝕦͙𝕓͙𝕝͙𝕖͙ 𝕊͙𝕥͙𝕣͙𝕦͙𝕔͙𝕜͙ 𝕊͙𝕥͙𝕒͙𝕣͙𝕤͙";
    public static final String c1 = "𝕭͚𝖔͚𝖑͚𝖉͚ 𝕱͚𝖗͚𝖆͚𝖐͚𝖙͚𝖚͚𝖗͚ 𝕽͚𝖎͚𝖓͚𝖌͚𝖘͚";
    public static final String f1 = "𝖲̾𝖺̾𝗇̾𝗌̾ 𝖶̾𝖺̾𝗏̾𝗒̾";
    public static final String j1 = "𝗦̶𝗮̶𝗻̶𝘀̶ 𝗕̶𝗼̶𝗹̶𝗱̶ 𝗦̶𝘁̶𝗿̶𝗶̶𝗸̶𝗲̶";
    public static final String n1 = "𝘚̲𝘢̲𝘯̲𝘴̲ 𝘐̲𝘵̲𝘢̲𝘭̲𝘪̲𝘤̲ 𝘜̲𝘯̲𝘥̲𝘦̲𝘳̲𝘭̲𝘪̲𝘯̲𝘦̲";
    public static final String q1 = "𝙎̳𝙖̳𝙣̳𝙨̳ 𝘽̳𝙤̳𝙡̳𝙙̳ 𝙄̳𝙩̳𝙖̳𝙡̳𝙞̳𝙘̳ 𝘿̳𝙤̳𝙪̳𝙗̳𝙡̳𝙚̳ 𝙐̳𝙣̳𝙙̳𝙚̳𝙧̳𝙡̳𝙞̳𝙣̳𝙚̳";
    public static final String u1 = "𝙼̸𝚘̸𝚗̸𝚘̸𝚜̸𝚙̸𝚊̸𝚌̸𝚎̸ 𝚂̸𝚕̸𝚊̸𝚜̸𝚑̸";
    public static final String y1 = "Ｗ͓ｉ͓ｄ͓ｅ͓ Ｃ͓ｒ͓ｏ͓ｓ͓ｓ͓";
    public static final String C1 = "U̲n̲d̲e̲r̲l̲i̲n̲e̲";
    public static final String G1 = "𝐁̳𝐨̳𝐥̳𝐝̳ 𝐃̳𝐨̳𝐮̳𝐛̳𝐥̳𝐞̳ 𝐔̳𝐧̳𝐝̳𝐞̳𝐫̳𝐥̳𝐢̳𝐧̳𝐞̳";
    public static final String K1 = "𝐼̸𝑡̸𝑎̸𝑙̸𝑖̸𝑐̸ 𝑆̸𝑙̸𝑎̸𝑠̸ℎ̸";
    public static final String O1 = "𝑩͓𝒐͓𝒍͓𝒅͓ 𝑰͓𝒕͓𝒂͓𝒍͓𝒊͓𝒄͓ 𝑪͓𝒓͓𝒐͓𝒔͓𝒔͓";
    public static final String S1 = "𝒮̴𝒸̴𝓇̴𝒾̴𝓅̴𝓉̴ 𝒯̴𝒾̴𝓁̴𝒹̴ℯ̴";
    public static final String W1 = "𝓑͎𝓸͎𝓵͎𝓭͎ 𝓢͎𝓬͎𝓻͎𝓲͎𝓹͎𝓽͎ 𝓐͎𝓻͎𝓻͎𝓸͎𝔀͎";
    public static final String a2 = "𝔉͙𝔯͙𝔞͙𝔨͙𝔱͙𝔲͙𝔯͙ 𝔖͙𝔱͙𝔞͙𝔯͙𝔰͙";
    public static final String e2 = "𝔻͚𝕠͚𝕦͚𝕓͚𝕝͚𝕖͚ 𝕊͚𝕥͚𝕣͚𝕦͚𝕔͚𝕜͚ ℝ͚𝕚͚𝕟͚𝕘͚𝕤͚";
    public static final String i2 = "𝕭̾𝖔̾𝖑̾𝖉̾ 𝕱̾𝖗̾𝖆̾𝖐̾𝖙̾𝖚̾𝖗̾ 𝖂̾𝖆̾𝖛̾𝖞̾";
    public static final String m2 = "𝖲̶𝖺̶𝗇̶𝗌̶ 𝖲̶𝗍̶𝗋̶𝗂̶𝗄̶𝖾̶";
    public static final String q2 = "𝗦̲𝗮̲𝗻̲𝘀̲ 𝗕̲𝗼̲𝗹̲𝗱̲ 𝗨̲𝗻̲𝗱̲𝗲̲𝗿̲𝗹̲𝗶̲𝗻̲𝗲̲";
    public static final String u2 = "𝘚̳𝘢̳𝘯̳𝘴̳ 𝘐̳𝘵̳𝘢̳𝘭̳𝘪̳𝘤̳ 𝘋̳𝘰̳𝘶̳𝘣̳𝘭̳𝘦̳ 𝘜̳𝘯̳𝘥̳𝘦̳𝘳̳𝘭̳𝘪̳𝘯̳𝘦̳";
    public static final String y2 = "𝙎̸𝙖̸𝙣̸𝙨̸ 𝘽̸𝙤̸𝙡̸𝙙̸ 𝙄̸𝙩̸𝙖̸𝙡̸𝙞̸𝙘̸ 𝙎̸𝙡̸𝙖̸𝙨̸𝙝̸";
    public static final String C2 = "𝙼͓𝚘͓𝚗͓𝚘͓𝚜͓𝚙͓𝚊͓𝚌͓𝚎͓ 𝙲͓𝚛͓𝚘͓𝚜͓𝚜͓";
    public static final String G2 = "Ｗ̴ｉ̴ｄ̴ｅ̴ Ｔ̴ｉ̴ｌ̴ｄ̴ｅ̴";
    public static final String K2 = "D̳o̳u̳b̳l̳e̳ U̳n̳d̳e̳r̳l̳i̳n̳e̳";
    public static final String O2 = "𝐁̸𝐨̸𝐥̸𝐝̸ 𝐒̸𝐥̸𝐚̸𝐬̸𝐡̸";
    public static final String S2 = "𝐼͓𝑡͓𝑎͓𝑙͓𝑖͓𝑐͓ 𝐶͓𝑟͓𝑜͓𝑠͓𝑠͓";
    public static final String W2 = "𝑩̴𝒐̴𝒍̴𝒅̴ 𝑰̴𝒕̴𝒂̴𝒍̴𝒊̴𝒄̴ 𝑻̴𝒊̴𝒍̴𝒅̴𝒆̴";
    public static final String a3 = "𝒮͎𝒸͎𝓇͎𝒾͎𝓅͎𝓉͎ 𝒜͎𝓇͎𝓇͎ℴ͎𝓌͎";
    public static final String e3 = "𝓑͙𝓸͙𝓵͙𝓭͙ 𝓢͙𝓬͙𝓻͙𝓲͙𝓹͙𝓽͙ 𝓢͙𝓽͙𝓪͙𝓻͙𝓼͙";
    public static final String i3 = "𝔉͚𝔯͚𝔞͚𝔨͚𝔱͚𝔲͚𝔯͚ ℜ͚𝔦͚𝔫͚𝔤͚𝔰͚";
    public static final String m3 = "𝔻̾𝕠̾𝕦̾𝕓̾𝕝̾𝕖̾ 𝕊̾𝕥̾𝕣̾𝕦̾𝕔̾𝕜̾ 𝕎̾𝕒̾𝕧̾𝕪̾";
    public static final String q3 = "𝕭̶𝖔̶𝖑̶𝖉̶ 𝕱̶𝖗̶𝖆̶𝖐̶𝖙̶𝖚̶𝖗̶ 𝕾̶𝖙̶𝖗̶𝖎̶𝖐̶𝖊̶";
    public static final String u3 = "𝖲̲𝖺̲𝗇̲𝗌̲ 𝖴̲𝗇̲𝖽̲𝖾̲𝗋̲𝗅̲𝗂̲𝗇̲𝖾̲";
    public static final String y3 = "𝗦̳𝗮̳𝗻̳𝘀̳ 𝗕̳𝗼̳𝗹̳𝗱̳ 𝗗̳𝗼̳𝘂̳𝗯̳𝗹̳𝗲̳ 𝗨̳𝗻̳𝗱̳𝗲̳𝗿̳𝗹̳𝗶̳𝗻̳𝗲̳";
    public static final String C3 = "𝘚̸𝘢̸𝘯̸𝘴̸ 𝘐̸𝘵̸𝘢̸𝘭̸𝘪̸𝘤̸ 𝘚̸𝘭̸𝘢̸𝘴̸𝘩̸";
    public static final String F3 = "𝙎͓𝙖͓𝙣͓𝙨͓ 𝘽͓𝙤͓𝙡͓𝙙͓ 𝙄͓𝙩͓𝙖͓𝙡͓𝙞͓𝙘͓ 𝘾͓𝙧͓𝙤͓𝙨͓𝙨͓";
    public static final String I3 = "𝙼̴𝚘̴𝚗̴𝚘̴𝚜̴𝚙̴𝚊̴𝚌̴𝚎̴ 𝚃̴𝚒̴𝚕̴𝚍̴𝚎̴";
    public static final String L3 = "Ｗ͎ｉ͎ｄ͎ｅ͎ Ａ͎ｒ͎ｒ͎ｏ͎ｗ͎";
    public static final String O3 = "S̸l̸a̸s̸h̸";
    public static final String R3 = "𝐁͓𝐨͓𝐥͓𝐝͓ 𝐂͓𝐫͓𝐨͓𝐬͓𝐬͓";
    public static final String U3 = "𝐼̴𝑡̴𝑎̴𝑙̴𝑖̴𝑐̴ 𝑇̴𝑖̴𝑙̴𝑑̴𝑒̴";
    public static final String X3 = "𝑩͎𝒐͎𝒍͎𝒅͎ 𝑰͎𝒕͎𝒂͎𝒍͎𝒊͎𝒄͎ 𝑨͎𝒓͎𝒓͎𝒐͎𝒘͎";
    public static final String a4 = "𝒮͙𝒸͙𝓇͙𝒾͙𝓅͙𝓉͙ 𝒮͙𝓉͙𝒶͙𝓇͙𝓈͙";
    public static final String e4 = "𝓑͚𝓸͚𝓵͚𝓭͚ 𝓢͚𝓬͚𝓻͚𝓲͚𝓹͚𝓽͚ 𝓡͚𝓲͚𝓷͚𝓰͚𝓼͚";
    public static final String h4 = "𝔉̾𝔯̾𝔞̾𝔨̾𝔱̾𝔲̾𝔯̾ 𝔚̾𝔞̾𝔳̾𝔶̾";
    public static final String k4 = "𝔻̶𝕠̶𝕦̶𝕓̶𝕝̶𝕖̶ 𝕊̶𝕥̶𝕣̶𝕦̶𝕔̶𝕜̶ 𝕊̶𝕥̶𝕣̶𝕚̶𝕜̶𝕖̶";
    public static final String n4 = "𝕭̲𝖔̲𝖑̲𝖉̲ 𝕱̲𝖗̲𝖆̲𝖐̲𝖙̲𝖚̲𝖗̲ 𝖀̲𝖓̲𝖉̲𝖊̲𝖗̲𝖑̲𝖎̲𝖓̲𝖊̲";
    public static final String q4 = "𝖲̳𝖺̳𝗇̳𝗌̳ 𝖣̳𝗈̳𝗎̳𝖻̳𝗅̳𝖾̳ 𝖴̳𝗇̳𝖽̳𝖾̳𝗋̳𝗅̳𝗂̳𝗇̳𝖾̳";
    public static final String t4 = "𝗦̸𝗮̸𝗻̸𝘀̸ 𝗕̸𝗼̸𝗹̸𝗱̸ 𝗦̸𝗹̸𝗮̸𝘀̸𝗵̸";
    public static final String w4 = "𝘚͓𝘢͓𝘯͓𝘴͓ 𝘐͓𝘵͓𝘢͓𝘭͓𝘪͓𝘤͓ 𝘊͓𝘳͓𝘰͓𝘴͓𝘴͓";
    public static final String z4 = "𝙎̴𝙖̴𝙣̴𝙨̴ 𝘽̴𝙤̴𝙡̴𝙙̴ 𝙄̴𝙩̴𝙖̴𝙡̴𝙞̴𝙘̴ 𝙏̴𝙞̴𝙡̴𝙙̴𝙚̴";
    public static final String C4 = "𝙼͎𝚘͎𝚗͎𝚘͎𝚜͎𝚙͎𝚊͎𝚌͎𝚎͎ 𝙰͎𝚛͎𝚛͎𝚘͎𝚠͎";
    public static final String F4 = "Ｗ͙ｉ͙ｄ͙ｅ͙ Ｓ͙ｔ͙ａ͙ｒ͙ｓ͙";
    public static final String I4 = "C͓r͓o͓s͓s͓";
    public static final String M4 = "𝐁̴𝐨̴𝐥̴𝐝̴ 𝐓̴𝐢̴𝐥̴𝐝̴𝐞̴";
    public static final String Q4 = "𝐼͎𝑡͎𝑎͎𝑙͎𝑖͎𝑐͎ 𝐴͎𝑟͎𝑟͎𝑜͎𝑤͎";
    public static final String U4 = "𝑩͙𝒐͙𝒍͙𝒅͙ 𝑰͙𝒕͙𝒂͙𝒍͙𝒊͙𝒄͙ 𝑺͙𝒕͙𝒂͙𝒓͙𝒔͙";
    public static final String X4 = "𝒮͚𝒸͚𝓇͚𝒾͚𝓅͚𝓉͚ ℛ͚𝒾͚𝓃͚ℊ͚𝓈͚";
    public static final String a5 = "𝓑̾𝓸̾𝓵̾𝓭̾ 𝓢̾𝓬̾𝓻̾𝓲̾𝓹̾𝓽̾ 𝓦̾𝓪̾𝓿̾𝔂̾";
    public static final String e5 = "𝔉̶𝔯̶𝔞̶𝔨̶𝔱̶𝔲̶𝔯̶ 𝔖̶𝔱̶𝔯̶𝔦̶𝔨̶𝔢̶";
    public static final String h5 = "𝔻̲𝕠̲𝕦̲𝕓̲𝕝̲𝕖̲ 𝕊̲𝕥̲𝕣̲𝕦̲𝕔̲𝕜̲ 𝕌̲𝕟̲𝕕̲𝕖̲𝕣̲𝕝̲𝕚̲𝕟̲𝕖̲";
    public static final String k5 = "𝕭̳𝖔̳𝖑̳𝖉̳ 𝕱̳𝖗̳𝖆̳𝖐̳𝖙̳𝖚̳𝖗̳ 𝕯̳𝖔̳𝖚̳𝖇̳𝖑̳𝖊̳ 𝖀̳𝖓̳𝖉̳𝖊̳𝖗̳𝖑̳𝖎̳𝖓̳𝖊̳";
    public static final String n5 = "𝖲̸𝖺̸𝗇̸𝗌̸ 𝖲̸𝗅̸𝖺̸𝗌̸𝗁̸";
    public static final String q5 = "𝗦͓𝗮͓𝗻͓𝘀͓ 𝗕͓𝗼͓𝗹͓𝗱͓ 𝗖͓𝗿͓𝗼͓𝘀͓𝘀͓";
    public static final String t5 = "𝘚̴𝘢̴𝘯̴𝘴̴ 𝘐̴𝘵̴𝘢̴𝘭̴𝘪̴𝘤̴ 𝘛̴𝘪̴𝘭̴𝘥̴𝘦̴";
    public static final String w5 = "𝙎͎𝙖͎𝙣͎𝙨͎ 𝘽͎𝙤͎𝙡͎𝙙͎ 𝙄͎𝙩͎𝙖͎𝙡͎𝙞͎𝙘͎ 𝘼͎𝙧͎𝙧͎𝙤͎𝙬͎";
    public static final String z5 = "𝙼͙𝚘͙𝚗͙𝚘͙𝚜͙𝚙͙𝚊͙𝚌͙𝚎͙ 𝚂͙𝚝͙𝚊͙𝚛͙𝚜͙";
    public static final String D5 = "Ｗ͚ｉ͚ｄ͚ｅ͚ Ｒ͚ｉ͚ｎ͚ｇ͚ｓ͚";
    public static final String G5 = "T̴i̴l̴d̴e̴";
    public static final String J5 = "𝐁͎𝐨͎𝐥͎𝐝͎ 𝐀͎𝐫͎𝐫͎𝐨͎𝐰͎";
}
