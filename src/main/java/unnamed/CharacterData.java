/*
 * Holds the fixed character and opponent tables: outfit pieces, personalities, guns, gun parts and
 * opponents. Each stat table sits beside a name array and lines up with it by row index. Outfit
 * stat rows have nine bytes, and row 0 is all zeros for the plain or empty piece. Personality rows
 * and the aim and draw modifier rows have five values; gun base and gun part rows have four.
 * StorySceneScreen reads opponentLoadouts and takes column 0 of a row as the opponent's style.
 */
package unnamed;

public final class CharacterData {
    /**
     * For the hats after row 0, column 0 holds 10 to 25 and columns 1 to 8 hold adjustments from
     * -2 to +1; row i is named by hatNames[i].
     */
    public static final byte[][] HAT_STATS = {
            {0, 0, 0, 0, 0, 0, 0, 0, 0},
            {25, -1, 1, 1, -2, -1, 0, -1, -1},
            {15, 0, 0, 0, 0, 0, 0, 1, 1},
            {10, 1, -1, -2, -1, 1, -2, 0, -1},
            {20, 0, 1, 0, 0, 1, 1, 1, 0}};
   public static String[] hatNames = {
            "No Hat",
            "Bowler Hat",
            "Crown Hat",
            "Sombrero Hat",
            "Tall Crown Hat"};
   /**
    * Uses the same nine-column layout as HAT_STATS, one row per shirtNames entry; pantsStats,
    * bootsStats and coatStats follow the same pattern with their own name arrays.
    */
   public static final byte[][] shirtStats = {
           {0, 0, 0, 0, 0, 0, 0, 0, 0},
           {20, 0, 1, 0, 1, 0, 1, 1, 0},
           {30, -2, 1, 1, -2, -2, 0, -1, -2},
           {15, 0, 0, 0, 1, 1, 0, 0, 1},
           {10, 1, -1, -1, 1, 1, -1, 0, 1},
           {25, 0, 1, 0, 0, 1, 1, -1, 1}};
   public static String[] shirtNames = {
           "Shirt",
           "Bib Shirt",
           "Suit Vest",
           "Drover Shirt",
           "Half-button Shirt",
           "Leather Vest"};
   public static final byte[][] pantsStats = {
           {0, 0, 0, 0, 0, 0, 0, 0, 0},
           {30, 0, -1, -2, 1, 1, 0, 1, 1},
           {40, -2, 0, 1, -2, -2, -1, -2, -2},
           {20, -1, -2, -2, 1, 0, -1, 0, -1},
           {25, 0, 1, 0, 0, 0, 1, 1, 1},
           {35, 1, 0, -1, -1, 0, 0, 0, 1}};
   public static String[] pantsNames = {
           "Pants",
           "Chaps",
           "Suit Pants",
           "Buckskin Pants",
           "Cloth Pants",
           "Vaquero Pants"};
   public static final byte[][] bootsStats = {
           {0, 0, 0, 0, 0, 0, 0, 0, 0},
           {25, -1, -1, -2, -1, 0, -1, 1, 0},
           {10, -1, -2, -2, 1, 0, -2, -1, 0},
           {20, 0, 1, 0, 0, 1, 1, 0, 1},
           {15, 1, 1, 1, 0, 1, 1, -1, 1}};
   public static String[] bootsNames = {
           "Boots",
           "Cavalry Boots",
           "Moccasins",
           "Tall Boots",
           "Short Boots"};
   /**
    * Column 0 runs from 15 to 50 in coat rows 1 to 6, the widest spread of the outfit tables.
    */
   public static final byte[][] coatStats = {
           {0, 0, 0, 0, 0, 0, 0, 0, 0},
           {50, -2, 0, 1, -2, -1, -1, -2, -2},
           {30, 0, 0, 0, -1, 1, 1, 0, -1},
           {15, 0, 0, -2, -1, 0, -2, -1, 1},
           {35, 1, 0, -1, -1, 0, -1, -1, 0},
           {20, -1, -2, -2, 1, -1, -2, -2, -1},
           {40, 0, -1, -1, -1, -1, -1, 1, -1}};
   public static String[] coatNames = {
           "No Coat",
           "Suit Coat",
           "Duster Coat",
           "Poncho",
           "Vaquero Coat",
           "Buckskin Coat",
           "Cavalry Coat"};
   /**
    * Ten rows, one per personalityNames entry, each with five values in steps of 10 between 30 and
    * 90; row 1 is 50 in every column.
    */
   public static final byte[][] personalityStats = {
           {80, 70, 70, 60, 70},
           {50, 50, 50, 50, 50},
           {50, 30, 70, 30, 70},
           {30, 70, 30, 50, 70},
           {70, 50, 50, 70, 50},
           {90, 70, 50, 50, 30},
           {30, 50, 70, 30, 90},
           {70, 90, 30, 50, 50},
           {50, 30, 50, 90, 50},
           {50, 50, 90, 70, 30}};
   public static String[] personalityNames = {
           "Young Gun",
           "Gunslinger",
           "Bandito",
           "Gambler",
           "Shootist",
           "Hunter",
           "Outlaw",
           "Sheriff",
           "Cavalry",
           "Drifter"};
   /**
    * Three rows of five signed adjustments, matching the five columns of personalityStats. Each
    * row widens the one before it; for example, column 0 goes -10, -15, -20.
    */
   public static final byte[][] aimModifiers = {
           {-10, 0, 5, 10, 0},
           {-15, 0, 10, 15, 0},
           {-20, 0, 15, 20, 0}};
   /**
    * Same shape as aimModifiers, but the non-zero values are in columns 1, 3 and 4: column 1 rises
    * 10, 15, 20 while column 4 falls -5, -10, -15.
    */
   public static final byte[][] drawModifiers = {
           {0, 10, 0, 0, -5},
           {0, 15, 0, 5, -10},
           {0, 20, 0, 10, -15}};
   /**
    * Rows follow gunNames; column 0 rises by 25 from 100 to 225 down the list, and columns 1 to 3
    * hold values between 10 and 90.
    */
   public static final int[][] gunBaseStats = {
           {100, 50, 50, 50},
           {125, 70, 30, 70},
           {150, 70, 50, 30},
           {175, 40, 80, 20},
           {200, 50, 70, 30},
           {225, 40, 90, 10}};
   public static String[] gunNames = {
           "Peacemaker",
           "Pepperbox",
           "Fast Draw",
           "Cavalry",
           "Lonestar",
           "Dragoon"};
   /**
    * Row i follows gunPartNames[i]. Rows 1 to 3 each have 50 in column 0 and add 10 to exactly one
    * of columns 1 to 3, the same three columns as gunBaseStats.
    */
   public static final byte[][] gunPartStats = {
           {0, 0, 0, 0},
           {50, 10, 0, 0},
           {50, 0, 0, 10},
           {50, 0, 10, 0}};
   public static String[] gunPartNames = {
           "",
           "Replaced Handle",
           "Silver Plated",
           "Bored Barrel"};
   /**
    * Full display names. shortNames holds the short form at the same index, and both line up with
    * the rows of opponentLoadouts.
    */
   public static final String[] opponentNames = {
           "Tequila",
           "Clay Merrick",
           "Nathan Baxter",
           "Tom Calloway",
           "The Kansas Kid",
           "Sheriff Jonah Cain",
           "Lt. Daniel Thorne",
           "The Drifter"};
   public static final String[] shortNames = {
           "Tequila",
           "Merrick",
           "Baxter",
           "Calloway",
           "Kansas",
           "Cain",
           "Thorne",
           "Drifter"};
   /**
    * One row of seven bytes per opponent. StorySceneScreen uses column 0, here 2 through 9, as a
    * style: it adds 22 to get a portrait image and uses it as the row of GameTexts.opponentTaunts.
    */
   public static final byte[][] opponentLoadouts = {
           {2, 3, 4, 5, 4, 4, 0},
           {3, 2, 5, 4, 3, 0, 2},
           {4, 1, 2, 2, 4, 1, 1},
           {5, 0, 3, 3, 2, 5, 4},
           {6, 4, 3, 1, 4, 2, 2},
           {7, 4, 1, 4, 3, 2, 4},
           {8, 4, 1, 4, 1, 6, 3},
           {9, 4, 4, 4, 3, 3, 5}};
   /**
    * Each row of a ColorSets table holds four colour choices, rows of Player.PALETTES, for one
    * outfit piece: hats, shirts, coats, pants and boots have 5, 6, 7, 6 and 5 rows.
    */
   public static final byte[][] hatColorSets = {
           {16, 20, 11, 12},
           {16, 20, 11, 12},
           {12, 11, 7, 4},
           {13, 18, 21, 19},
           {12, 11, 7, 4}};
   public static final byte[][] shirtColorSets = {
           {9, 17, 10, 11},
           {9, 17, 10, 11},
           {16, 20, 11, 12},
           {9, 15, 10, 11},
           {9, 10, 14, 19},
           {4, 7, 1, 10}};
   public static final byte[][] coatColorSets = {
           {9, 9, 9, 9},
           {16, 20, 11, 12},
           {8, 5, 2, 12},
           {6, 16, 20, 14},
           {13, 18, 21, 19},
           {4, 8, 5, 2},
           {16, 15, 11, 10}};
   public static final byte[][] pantsColorSets = {
           {15, 9, 0, 10},
           {4, 7, 1, 11},
           {16, 20, 11, 12},
           {4, 7, 1, 11},
           {15, 9, 0, 10},
           {13, 18, 21, 19}};
   public static final byte[][] bootsColorSets = {
           {8, 5, 2, 12},
           {12, 2, 5, 8},
           {8, 5, 2, 12},
           {8, 5, 2, 12},
           {8, 5, 2, 12}};
}
