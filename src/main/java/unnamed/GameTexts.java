/*
 * Holds the game's player-facing text as public static fields: menu and button captions, prompts,
 * stat labels, network and connection messages, opponent dialogue, help pages, tutorial tips and
 * newspaper stories. There are no methods. The only computed value is credits, built once from
 * GunSlinger.version when the class initializes; every other field is a literal or an array of
 * literals. Many fields are fragments meant to be joined with names or numbers, so their leading
 * and trailing spaces and punctuation are part of the text. The arrays are read by index, so
 * reordering any of them changes which text each index yields; opponentTaunts and gunfightTaunts
 * share rivalStyles' ten-row layout, and the two newspaper arrays run in parallel.
 */
package unnamed;

import game.GunSlinger;

/**
 * Every field except rivalStyles is a non-final public static, so any class may reassign it at
 * runtime. Readers see whatever value was stored last, not necessarily the literal written here.
 */
public final class GameTexts {
    /**
     * A bare caption; namePrompt and the first help page address the player with the same word in
     * their own literals, so a wording change has to be made in each of them.
     */
    public static String strangerLabel = "STRANGER";
    /**
     * Holds no placeholder for an amount, so the text reads the same whatever the price and the
     * player's balance.
     */
    public static String noMoneyMessage = "Sorry friend, you don't have enough money.";
    public static String thankYouMessage = "THANK YOU FOR YOUR PATRONAGE!";
    /**
     * The parentheses are part of the literal, so code that appends this caption should not add
     * its own.
     */
    public static String currentClothingLabel = "(Current Clothing)";
    public static String dyeFreeMessage = "I hope you enjoy the new color. We will dye clothes for free if you change your mind...";
    /**
     * Same text as aboutMenuLabel but a separate field; reassigning one leaves the other as ABOUT,
     * so a rename must cover both.
     */
    public static String aboutLabel = "ABOUT";
    /**
     * Same text as helpMenuLabel but a separate field; changing one does not change the other.
     */
    public static String helpLabel = "HELP";
    public static String gunStatsLabel = "GUN STATS";
    /**
     * Differs in wording from gunShopLabel ("GUN SHOP"); the two are independent fields.
     */
    public static String gunStoreLabel = "GUN STORE";
    /**
     * Built once during class initialization by chaining appends onto a StringBuffer, starting
     * with the value GunSlinger.version holds at that moment. The result is one multi-line string,
     * with a blank line between sections. Because the version is read only here, a later change to
     * GunSlinger.version does not reach credits unless credits itself is reassigned.
     */
    public static String credits = new StringBuffer().append("GunSlinger v").append(GunSlinger.version).append(
            "\n(c) 2006 Example Games, Inc.\n").append(
            "All Rights Reserved.\n\n").append(
            "For support, visit examplegames.example or email support@examplegames.example\n\n").append(
            "Creative Director:\n").append("Sam Rivers\n\n").append(
            "Lead Engineer:\n").append("Jordan Blake\n\n").append(
            "Additional Engineering:\n").append("Casey Lind\nMorgan Hale\nTaylor Reese\n\n").append(
            "Art:\n").append("Drew Hollis\nJamie Crane\n\n").append(
            "Audio:\n").append("Avery Stone\n\n").append(
            "QA:\n").append("Quinn Marsh\nRiley Frost\n\n").append(
            "Special Thanks:\n").append("Parker Dunn, Skyler Moss").toString();
    /**
     * Same text as clothingShopTitle; the two fields are independent, so changing one leaves the
     * other as CLOTHING STORE.
     */
    public static String clothingStoreLabel = "CLOTHING STORE";
    /**
     * Worded as a yes/no question; the answer words are held separately in yesLabel and noLabel.
     */
    public static String enableSoundsPrompt = "ENABLE SOUNDS?";
    public static String playLabel = "PLAY";
    public static String optionsLabel = "OPTIONS";
    public static String helpMenuLabel = "HELP";
    public static String aboutMenuLabel = "ABOUT";
    /**
     * Matches the menu name that the last help page tells the player to select, so renaming it
     * should go with an edit of that page.
     */
    public static String shareLabel = "SHARE";
    /**
     * Same text as exitMenuLabel; the two fields are independent.
     */
    public static String exitLabel = "EXIT";
    public static String yesLabel = "YES";
    /**
     * Upper case, unlike noWagerLabel ("No"); the two fields are not linked.
     */
    public static String noLabel = "NO";
    public static String backLabel = "BACK";
    public static String okLabel = "OK";
    public static String exitMenuLabel = "EXIT";
    public static String selectLabel = "SEL";
    public static String buyLabel = "BUY";
    public static String nextLabel = "NEXT";
    public static String repeatLabel = "REPEAT";
    public static String townLabel = "TOWN";
    public static String cancelLabel = "CANCEL";
    public static String doneLabel = "DONE";
    public static String sendLabel = "SEND";
    /**
     * The five player-attribute captions from here through quicknessLabel each end in a colon, so
     * a value can follow directly. Their names match the attributes explained in helpPages, so
     * renaming one calls for the same change there.
     */
    public static String aimLabel = "AIM:";
    public static String focusLabel = "FOCUS:";
    public static String gritLabel = "GRIT:";
    public static String nervesLabel = "NERVES:";
    public static String quicknessLabel = "QUICKNESS:";
    /**
     * Ends in a colon like the attribute captions, so a gun name or value can follow it.
     */
    public static String gunLabel = "GUN:";
    /**
     * The three gun-attribute captions from here through controlLabel match the gun attributes
     * described in helpPages. accuracyLabel holds the same word without the colon as a separate
     * field.
     */
    public static String balanceLabel = "BALANCE:";
    public static String accuracyStatLabel = "ACCURACY:";
    public static String controlLabel = "CONTROL:";
    /**
     * Mixed case, unlike the all-capital captions around it; no item name is built into it.
     */
    public static String unknownItemLabel = "Unknown Item";
    public static String ownLabel = "OWN";
    /**
     * A yes/no question; the progress messages that follow report on the steps of that exchange
     * with the server.
     */
    public static String contactServerPrompt = "Contact the server now to update high scores and bounties?";
    public static String loggingInMessage = "Logging in...";
    public static String uploadingScoreMessage = "Uploading score...";
    public static String retrievingLocalScoresMessage = "Retrieving local players' high scores and bounties";
    public static String retrievingScoresMessage = "Retrieving high scores...";
    public static String operationCompleteMessage = "Operation complete.";
    /**
     * Ends with "Try again?", as operationCancelledPrompt does, so both read as yes/no choices
     * rather than plain notices.
     */
    public static String serverErrorRetryPrompt = "There was a problem contacting the server. Try again?";
    public static String operationCancelledPrompt = "The operation was cancelled. Try again?";
    /**
     * The quotes from here through bottlesQuote are complete sentences and hold no placeholder for
     * names or numbers.
     */
    public static String newLifeQuote = "Old mistakes have been erased, and life begins anew.";
    public static String listenQuote = "Alright, but listen closely this time...";
    public static String bottlesQuote = "I managed to break all the bottles! If only my pa could see me now...";
    /**
     * Each style's rival, the style its story lines pair it with (2 and 9, 3 and 4, 5 and 8, 6 and
     * 7); styles 0 and 1 have none.
     * This is the only final field in the class, but final fixes only the array reference. Any
     * class can still overwrite its ten elements, so code that relies on their order must not
     * write into the array.
     */
    public static final byte[] rivalStyles = new byte[]{-1, -1, 9, 4, 3, 8, 7, 6, 5, 2};
    /**
     * Ten rows, the same count and order as rivalStyles. Rows 0 and 1 hold only empty strings,
     * matching the two styles that rivalStyles marks with -1, and rows 2 to 9 each hold six lines.
     * Each filled row reads as a back-and-forth exchange, with the lines at even positions from
     * one side and those at odd positions answering. For example, row 4 opens "Nothing worse than
     * a cheat." and row 3 is the matching exchange seen from its rival, as rivalStyles pairs 3
     * with 4. Reordering rows breaks that pairing.
     */
    public static String[][] opponentTaunts = new String[][]{
            new String[]{"", "", "", "", ""},
            new String[]{"", "", "", "", ""},
            new String[]{"Hell is calling for you. Time to send you back there.",
                    "There's room enough for the both of us.",
                    "I don't know how you cheated Death, but I'll help him collect his due.",
                    "If Death couldn't stop me, you think you can?",
                    "You're dead! You hear me! You're dead and you're going to stay that way! Rot in Hell you devil!",
                    "Our saddlebags full of gold, we ride down to Hell together."},
            new String[]{"I picked you for a hired gun the moment I saw you walk into the Saloon.",
                    "Oh? And does that change any matters between us?",
                    "What I won never belonged to McCallister in the first place.",
                    "Details do not concern me. I've been paid and I have a job to finish.",
                    "Men like you, McCallister's hired guns, stole everything from my pa when he wouldn't sell. I'm no farmer and land doesn't mean much to me, but hell if I was going to let him keep my mother's locket.",
                    "You had no chance of wining this hand, gambler. Absolutely none."},
            new String[]{"Nothing worse than a cheat.",
                    "Oh? How about a hired killer?",
                    "Mr. McCallister wants his property back... and the hand of the cheat that stole it.",
                    "Only my hand? I could've sworn he wanted my head as well.",
                    "Hand... head, he has his pick of the lot I would say. You'll be a warning to all of the other scoundrels that preying upon a gentleman like Mr. McCallister does not, in fact, pay.",
                    "Looks like McCallister needs to find himself a new hired gun, this one is broken."},
            new String[]{"You are with the Red Saber cavalry regiment?",
                    "Yeah, the 'new' B company... Do I know you?",
                    "The spirits of the tribe you slaughtered will not rest until you join your company in death.",
                    "You... you're that maggot guide that led our company into the ambush!",
                    "You speak of ambush, when just two weeks before I witnessed you and your company attack a peaceful tribe that I traded with. Your men rode them down to savage and plunder. I hired out to your company to guide them to their deserved condemnation.",
                    "Damn traitor. You'll not get my scalp to sell to your savages!"},
            new String[]{"You've got the wrong man, Sheriff.",
                    "That's what they all say, kid.",
                    "I didn't kill her. We were in love.",
                    "I'm taking you in. Mr. McCallister is going to see you hang.",
                    "You're just one of McCallister's hired dogs, the badge doesn't change that. He killed her, her own father. We were going to run off and get married, but he couldn't stand the thought of that. So he beat her... beat her until she was dead.",
                    "By the rope or bullet, Mr. McCallister will have his justice served."},
            new String[]{"It's over. Drop your gun and stop running.",
                    "If you think I'm coming peacefully, you're a fool.",
                    "You're wanted for the murder of Sue McCallister. You'll hang for this, son.",
                    "Like hell I will! You're not gonna take me down, Sheriff. Not you or any other dog of McCallister's!",
                    "Justice is served... but justice won't bring back that young girl, will it?",
                    "Some day Mr. McCallister will pay for what he did. Some day..."},
            new String[]{"You hire out as a scout for the military, right?",
                    "That's right. I know the area and trade with the local tribes.",
                    "Filthy traitor! You're the scout that led my company right into an Indian ambush! I'm the only one who survived.",
                    "Not for much longer, if I have my way.",
                    "This maggot went native! Forty eight men were killed that day, including my brother! Was that worth a few more skins to trade, or did the chief promise you his daughter?",
                    "May you forever wander the spirit world with your accursed company."},
            new String[]{"You know, Jack and Lefty had that very same look on their face.",
                    "Let me buy you a drink, eh? Talk this over.",
                    "Spend that gold, yet? Spend it all, or did you keep two for the boatman?",
                    "Stay away from me, you Devil! Go back to Hell where you belong!",
                    "Leave me to hang while the three of you ride off with that gold. That just didn't sit right with me. Well, it's over now. You, Jack, Lefty... we'll see each other again soon enough.",
                    "You keep coming and I'll keep sending you back down to Hell. You'll never get me! You hear that! Never!"}
    };
    /**
     * Starts with the verb and has no leading space, so it reads as the end of a sentence whose
     * subject comes from elsewhere.
     */
    public static String emptyListLabel = "IS EMPTY!";
    /**
     * The leading space lets it follow a name directly: a name plus this suffix gives "NAME WINS".
     */
    public static String winsSuffix = " WINS";
    /**
     * A yes/no question about continuing after a loss, separate from playAgainPrompt.
     */
    public static String tournamentLostPrompt = "You have lost the tournament. Do you wish to continue with the remaining gunfights?";
    public static String tournamentWinnerLabel = "TOURNAMENT WINNER";
    /**
     * Begins with a space and no subject, so it is meant to follow a name: "NAME" + this text
     * gives "NAME blasts through the quick draw tournament...".
     */
    public static String tournamentVictoryMessage = " blasts through the quick draw tournament and emerges victorious!";
    /**
     * Eleven pages at indices 0 to 10. Each begins with a heading line and a blank line, and pages
     * whose heading ends in "cont." carry on from the page before, so the order matters. The text
     * names the menu entries "Most Wanted", "Varmints", "Locals", "Search Area" and "Share", and
     * lists the attributes behind aimLabel through controlLabel, so renaming those fields should
     * go with an edit here.
     */
    public static String[] helpPages = new String[]{
            "Welcome, Stranger.\n\n" +
                    "Gunslinger is a game of quick draw shootouts. Let your confidence build and time your draw when your character is tightening his grip. Should you fail to bring down your opponent on the draw, time your remaining shots when your aim passes over his body (your aim cursor will turn red when you are on target).",
            "Welcome cont.\n\n" +
                    "Test yourself against the varmints for bounty in the Most Wanted area, or enter in the quick draw Tournament for prize money. Once you've earned some dollars, buy some new clothes at the Clothing Store or a new sidearm at the Gun Shop.",
            "CONTROLS\n\n" +
                    "UP or 2:\n" +
                    "Menu Selection Up\n\n" +
                    "DOWN or 8:\n" +
                    "Menu Selection Down\n\n" +
                    "LEFT and RIGHT or 4 and 6:\n" +
                    "Change current selection\n" +
                    "Change clothing color\n" +
                    "Change gun upgrade\n\n" +
                    "OK or 5:\n" +
                    "Choose current selection\n" +
                    "Draw gun\n" +
                    "Fire gun",
            "PLAYER ATTRIBUTES\n\n" +
                    "The clothing makes the man in Gunslinger. Wearing different combinations of clothing will determine a gunslinger's Archetype, which in turn determines his Attributes. The Attributes affect their performance in the following manner.",
            "PLAYER ATTRIBUTES cont.\n\n" +
                    "AIM\n" +
                    "Good Aim will narrow the Aim Cursor over an opponent faster after the kick of a shot fired.\n\n" +
                    "FOCUS\n" +
                    "Good Focus will make a gunslinger's hand and aim movement more predictable.\n\n" +
                    "GRIT\n" +
                    "Good Grit will reduce the effect of being shot.",
            "PLAYER ATTRIBUTES cont.\n\n" +
                    "NERVES\n" +
                    "Good Nerves will make a gunslinger's hand and Aim Cursor speed slower.\n\n" +
                    "QUICKNESS\n" +
                    "Good Quickness will make a gunslinger's grip tighten quickly which allows for an earlier draw that is on target.",
            "GUN ATTRIBUTES\n\n" +
                    "Each Gun Type also possesses different Attribute values.\n\n" +
                    "BALANCE\n" +
                    "Good Balance aids a gunslinger's aim in narrowing the Aim Cursor over an opponent.\n\n" +
                    "ACCURACY\n" +
                    "Good Accuracy allows the Aim Cursor to pass closer to the opponent's center which allows for more lethal shots.",
            "GUN ATTRIBUTES cont.\n\n" +
                    "CONTROL\n" +
                    "Good Control reduces the amount of Aim Cursor movement due to firing a shot.",
            "BLUETOOTH\n\n" +
                    "To play against live opponents with Gunslinger installed on their Bluetooth gaming supported device, select the \"Most Wanted\" menu choice and change the current list from \"Varmints\" to \"Locals\". Make sure both players have Bluetooth enabled on their devices.",
            "BLUETOOTH cont.\n\n" +
                    "The host of the gunfight should select \"Search Area\" while their opponent waits for the challange on their own Most Wanted screen. The Host selects the opponent's Gunslinger name once it appears on the list. Once found, the name will remain in the host's \"Locals\" list for future challenges.",
            "SHARE\n\n" +
                    "To share Gunslinger with a friend, select the \"Share\" menu choice and enter your name and the phone numbers of you and your friend's mobile devices. A message will be sent to your friend's phone, with details on how to download Gunslinger."};
    /**
     * Twenty-two tips at indices 0 to 21, each a single string whose explicit newlines (some
     * doubled or tripled, and one leading newline at index 20) set the spacing of the text. Tips
     * speak in different voices, some as a shopkeeper and some as the player's own thoughts, and
     * nothing inside a string marks which place or event it belongs to, so the index alone selects
     * the tip.
     */
    public static String[] tutorialTips = new String[]{
            "You're new in town, so let me explain a few things. This here is the saloon, where you can watch the ladies and kick back some cold ones to change your stats for the next fight. Earn some quick bounty money in the Most Wanted area, or enter the Quick Draw Tournament for a bigger cash prize.",
            "Welcome to the clothing shop, where we carry the very latest in 1876 fashion.\n\n\n" +
                    "Make your selections wisely, because in this town, the clothing truly does make the man.\n\n" +
                    "If vanity is your thing, you can press Left or Right to change the color of the selected item.",
            "Welcome to the gun store. Listen up, and I'll tell you a thing or two about guns...\n\n" +
                    "No gun is really better than another, so you'll have to pick one that matches your shooting style.\n" +
                    "For a little extra money, you can upgrade your gun in one of three ways. Press Left or Right to change the gun's upgrade options.",
            "If you're looking for a quick match, this is the place to go. Press Up or Down to scroll through your opponent choices.\n" +
                    "Press Left or Right to change the list between the Varmints and the Frontier.",
            "This is where you can search for other locals to challenge. Press OK to Search for new Bluetooth opponents in your immediate area. Your opponent must be waiting for your challenge in the Most Wanted area.",
            "This list contains the best gunslingers of the entire frontier.\n\n\n" +
                    "Earn more bounty or tournament prize money to make your way to the top of the most wanted list.",
            "I hope you've gotten better since I saw you last, because this here is the real stuff.\n\n" +
                    "Work your way up the tournament ladder for fame and fortune, but watch out for the competition.\n\n" +
                    "You can leave between fights if you want to buy new clothes, a gun, or just have a drink.\n\n" +
                    "If you ain't in the next gunfight, you can place a wager on one of the gunfighters if you wish.",
            "It's been a while since I was in a shootout, so I should practice a bit before I head into town...\n\n" +
                    "During the draw phase, I need to wait until I have a good grip before pressing OK.\n\n" +
                    "My grip should also be tightening for best results, and a good grip can lead to up to three shots from the draw.",
            "I drew my gun too early that time. Next time, I should try waiting for a better grip...",
            "That was a great draw, now i'll have an easier time in the shootout!",
            "For the shootout, I should time my shots when the target icon is passing over the opponent. It will turn red to show damage areas. Shots to the groin or head deliver more damage.\n\n" +
                    "The cursor movement will narrow in on the opponent over time, but if I wait too long I risk being shot.\n\n" +
                    "I only have six bullets, so I need to make them count!",
            "I managed to win my first match! If I keep it up, I might make something of myself one day...",
            "Once the doctor patches me up, I'd better get out there and try again. I could also practice my skills on Main Street...",
            "I wasted all my bullets by firing wildly. I only have six bullets, so I need to make each one count.",
            "This is your room, where you can spend the night if you're not pushing up daisies. You can also read the local newspaper for some interesting stories if you have the time.",
            "That was some good shooting, but I'm not sure if I'm ready to head into town yet. Hmmm, should I try it again?",
            "That shot was a miss. I need to time it so that the targeting cursor is over the opponent and turns red.",
            "I winged him! If I land a follow-up shot quickly enough, he won't be able to return fire.",
            "It's been a rough couple of weeks, but i've learned a lot. I'm no longer considered a young gun...",
            "My skills have improved, but my opponents have been getting better as well. Fights might be more challenging now...",
            "\n" +
                    "Main Street. Whatever you need, it's all here.\n\n\n" +
                    "The saloon has the Most Wanted list and the Tournament. If you're looking for a gunfight, you'll find it there.\n" +
                    "At the clothing store you can change your look and even your fighting style with the right set of clothes.\n" +
                    "The gun shop will sell you a new pistol if you've got the money. You can even get one modified for a few more dollars.\n" +
                    "And if you need practice, I'm sure there are some bottles lying around that no one will miss... except you maybe. Heh.",
            "That draw was pretty good, but drawing too early lessens the grip I'll have holding my gun. My target cursor will circle farther from the opponent and move less predictably."};
    /**
     * A yes/no question; its text states that progress is lost, and nothing in this class performs
     * the reset.
     */
    public static String resetPlayerPrompt = "Do you really want to reset your player file? All previous progress will be lost.";
    public static String exitGamePrompt = "Exit the game? Your progress will be saved.";
    /**
     * A complete sentence with no placeholder, like the other quotes.
     */
    public static String cheatWarningQuote = "So that's the way it's gonna be... Just don't let the sheriff catch ya cheating.";
    /**
     * The three list names from here through localsLabel also appear inside helpPages and
     * tutorialTips ("Varmints", "Frontier", "Locals"), so changing one leaves those texts using
     * the old word.
     */
    public static String varmintsLabel = "VARMINTS";
    public static String frontierLabel = "FRONTIER";
    public static String localsLabel = "LOCALS";
    /**
     * Refers the player to phone settings by wording only; the text names no specific device menu
     * beyond that path.
     */
    public static String bluetoothInitError = "Could not initialize the bluetooth hardware. Please make sure it is enabled in your phone settings, under connections - bluetooth";
    /**
     * The status strings from here through connectFailedMessage describe the stages of a search
     * and connection in order: waiting for OK, finding devices, connecting, waiting for a reply,
     * and failure.
     */
    public static String pressOkToSearchText = "Press OK to search";
    public static String findingDevicesText = "Finding devices";
    public static String searchAgainLabel = "Search Again...";
    public static String connectingText = "Connecting";
    public static String waitingForResponseText = "Waiting for response";
    public static String connectFailedMessage = "Could not connect to device.";
    /**
     * A question addressed to the player; the answer goes nowhere in this class.
     */
    public static String namePrompt = "What's your name, stranger?";
    public static String networkUpdateTitle = "Network Update";
    /**
     * Four headlines, paired by index with newspaperArticles, so headline i is the title of
     * article i; both arrays must be reordered or extended together.
     */
    public static String[] newspaperHeadlines = new String[]{
            "KANSAS KID WANTED FOR MURDER!",
            "BANK ROBBERS FOUND DEAD!",
            "LAND BARON ACQUIRES MERRICK RANCH!",
            "RED SABER CAVALRY COMPANY SLAIN IN INDIAN AMBUSH!"
    };
    public static String[] newspaperArticles = new String[]{
            "EDWARD MCCALLISTER, A NOTABLE AND RESPECTED MEMBER OF OUR COMMUNITY, HAS SUFFERED A TRAGIC LOSS AS HIS ONLY DAUGHTER HAS BEEN MURDERED. SHERIFF JONAH CAIN HAS ISSUED A WARRANT FOR THE ARREST OF THE KANSAS KID, LAST SEEN NEAR THE MCCALLISTER RANCH.",
            "TWO OF THE FOUR MEN RESPONSIBLE FOR LAST MONTH\u2019S BANK ROBBERY HAVE BEEN FOUND DEAD, STRUNG UP BESIDE THE HANGED BANDIT THAT WAS CAPTURED DURING THE HEIST. THE FOURTH MAN IS STILL AT LARGE ALONG WITH THE STOLEN GOLD.",
            "EDWARD MCCALLISTER CONTINUES TO BUY UP THE SURROUNDING LAND AT A FURIOUS RATE. HIS LATEST ACQUISITION, THE MERRICK RANCH, WAS ONE OF THE FEW REMAINING PROPERTIES THAT INITINALLY REJECTED ALL PROPOSALS TO SELL. THIS FINAL OFFER MUST HAVE BEEN TOO GOOD TO REFUSE.",
            "THE RED SABER CAVALRY COMPANY WAS SLAIN ALMOST TO A MAN BY AN INDIAN AMBUSH. THE ATTACK WAS COMPLETELY UNPROVOKED AND ITS MOTIVATION UNCLEAR. THIS DISPLAY OF THE FRONTIER'S HOSTILE NATURE WILL NOT DISCOURAGE OUR BRAVE PIONEERS IN THEIR ATTEMPT TO BRING CIVILIZATION TO THIS LAND."
    };
    /**
     * Ten rows in the same order as opponentTaunts and rivalStyles. Rows 0 and 1 hold three empty
     * strings each, and rows 2 to 9 each hold three lines in one speaker's voice, unlike the
     * two-sided exchanges in opponentTaunts. For example, row 3 holds lines about folding and
     * odds, and its exchange in opponentTaunts is row 3 as well.
     */
    public static String[][] gunfightTaunts = new String[][]{
            {"", "", ""},
            {"", "", ""},
            {"I left the Saloon for this?",
                    "You've been drinking, eh? Or was that me?",
                    "You call that shooting? A cactus would put up a better fight."},
            {"Looks like you fold.",
                    "I'm glad my money was on me.",
                    "The odds were against you from the start."},
            {"Amateur.",
                    "Perhaps you should hire someone to fight for you.",
                    "Some free advice: sell your gun. You are outclassed here."},
            {"You'd have starved by now if you relied on that gun for hunting.",
                    "Target practice would do you some good. I'd recommend something stationary.",
                    "At this range, you'd think you would hit something."},
            {"McCallister must be paying bottom dollar for his hired guns, if that's all you got.",
                    "Nothing personal, just need the money right now.",
                    "Hope the sheriff saw that. He'd better steer clear of me if he knows what's good for him."},
            {"I'm looking for the Kansas Kid. Seen him around?",
                    "Not everyone is cut out to be a gunfighter.",
                    "Go get patched up. You're bleeding something fierce."},
            {"Remember the Red Saber Regiment!",
                    "Nothing matches military discipline and training.",
                    "The regiment needs volunteers as bad as your aim needs improvement."},
            {"You're not the one I'm looking for.",
                    "Clear out of this town, while you can.",
                    "Nothing will keep me from my revenge."}
    };
    /**
     * Begins with a comma and ends with a space so it can sit between a name and further text, as
     * recentlyPrefix does.
     */
    public static String localTownPrefix = ", a local ";
    /**
     * Joined as a name plus this prefix plus cameToTownText: "NAME" + ", recently " + "came to
     * town." gives "NAME, recently came to town.".
     */
    public static String recentlyPrefix = ", recently ";
    public static String cameToTownText = "came to town.";
    /**
     * The stat labels from here through rankLabel each end with a colon and a space, so a number
     * can be appended directly: "Losses: " + 3 gives "Losses: 3". The percent labels hold no
     * percent sign themselves.
     */
    public static String winPercentLabel = "Win Percent: ";
    public static String drawWinsLabel = "Wins on the Draw: ";
    public static String shootoutWinsLabel = "Wins in the Shootout: ";
    public static String lossesLabel = "Losses: ";
    public static String shotAccuracyLabel = "Shot Accuracy Percent: ";
    public static String headShotsLabel = "Head Shots: ";
    public static String bodyShotsLabel = "Body Shots: ";
    public static String groinShotsLabel = "Groin Shots: ";
    public static String missesLabel = "Misses: ";
    public static String totalMoneyLabel = "Total Money Earned: ";
    public static String bountyMoneyLabel = "Bounty Money: ";
    public static String prizeMoneyLabel = "Prize Money: ";
    public static String scoreLabel = "Score: ";
    public static String rankLabel = "Rank: ";
    public static String optionsTitle = "Options";
    /**
     * soundLabel, offLabel and onLabel are separate words; the setting line is assembled from them
     * rather than stored whole.
     */
    public static String soundLabel = "Sound";
    public static String offLabel = "Off";
    public static String onLabel = "On";
    /**
     * Names the option that governs betting in tournaments; the wager texts further down hold the
     * prompts for it.
     */
    public static String tourneyBettingLabel = "Tourney Betting";
    public static String resetHelpLabel = "Reset Help Text";
    public static String resetPlayerLabel = "Reset Player";
    /**
     * Spelled in capitals here, while credits uses "GunSlinger" and helpPages "Gunslinger"; each
     * spelling lives in its own literal.
     */
    public static String gameTitle = "GUNSLINGER";
    /**
     * Names a library and a Recommend function only in its text; nothing in this class ties the
     * message to shareLabel.
     */
    public static String cascadaInitError = "There was a problem initializing the Cascada library. The Recommend function might not be supported on this device.";
    /**
     * The three form labels from here through friendNumberLabel match the name and two phone
     * numbers that the last help page asks for.
     */
    public static String yourNameLabel = "Your Name:";
    public static String yourNumberLabel = "Your Number:";
    public static String friendNumberLabel = "Friend's Number:";
    /**
     * Paired in meaning with failureLabel; both are single words with no placeholder.
     */
    public static String successLabel = "Success";
    public static String failureLabel = "Failure";
    /**
     * A complete sentence with no error detail in it, unlike securityRefusedMessage, which names a
     * cause.
     */
    public static String networkErrorMessage = "There was a problem connecting to the network. Please try again later.";
    public static String securityRefusedMessage = "This operation was refused for security reasons.";
    public static String challengeResultsTitle = "CHALLENGE RESULTS";
    /**
     * Spaces on both sides let it sit between a name and a result phrase: "NAME" + " won " + "on
     * the draw." gives "NAME won on the draw.".
     */
    public static String wonVerb = " won ";
    public static String wonOnDrawText = "on the draw.";
    /**
     * The bullet phrases run second, third, fourth, fifth and then last, and each ends with a full
     * stop, so one is used to end the sentence.
     */
    public static String wonOnSecondBulletText = "on his second bullet.";
    public static String wonOnThirdBulletText = "on his third bullet.";
    public static String wonOnFourthBulletText = "on his fourth bullet.";
    public static String wonOnFifthBulletText = "on his fifth bullet.";
    public static String wonOnLastBulletText = "on his last bullet.";
    /**
     * The head and groin phrases match the tutorial tip that these shots deal more damage; there
     * is no phrase for a body shot, though bodyShotsLabel counts them.
     */
    public static String wonHeadShotText = "with a shot to the head.";
    public static String wonGroinShotText = "with a shot to the groin.";
    /**
     * Starts with a space and carries its own verb, so it follows a name directly rather than
     * going after wonVerb.
     */
    public static String lostOutOfBulletsText = " lost by running out of bullets.";
    public static String opponentDisconnectedTitle = "OPPONENT DISCONNECTED";
    public static String waitingForOpponentTitle = "WAITING FOR OPPONENT...";
    public static String playAgainPrompt = "PLAY AGAIN?";
    /**
     * The escaped double quotes are part of the text, so the greeting prints inside quotation
     * marks.
     */
    public static String barkeepGreeting = "\"What'll it be?\"";
    public static String mostWantedLabel = "MOST WANTED";
    public static String tournamentLabel = "TOURNAMENT";
    /**
     * Ends in a dollar sign with no space, so the price follows it directly: "WHISKEY $" + 5 gives
     * "WHISKEY $5"; dancePriceLabel works the same way.
     */
    public static String whiskeyPriceLabel = "WHISKEY $";
    public static String dancePriceLabel = "DANCE $";
    public static String newspaperLabel = "NEWSPAPER";
    public static String mainStreetLabel = "MAIN STREET";
    public static String readyLabel = "READY";
    public static String spectatorModeLabel = "SPECTATOR MODE";
    /**
     * Begins with a space so it can follow an amount or name: "100" + " bounty" gives "100
     * bounty".
     */
    public static String bountySuffix = " bounty";
    public static String pausedTitle = "- PAUSED -";
    public static String resumeLabel = "RESUME";
    public static String quitLabel = "QUIT";
    /**
     * The 1-10 range is stated only in the text; nothing in this class checks a wager against it.
     */
    public static String wagerPrompt = "Care to place a wager? (1-10)";
    /**
     * Mixed case, unlike noLabel ("NO"); the two are independent fields.
     */
    public static String noWagerLabel = "No";
    /**
     * The trailing space lets a name follow directly: "You bet on " + "NAME".
     */
    public static String betPrefix = "You bet on ";
    /**
     * Ends in a dollar sign with no space, so an amount follows directly, as in lostAmountPrefix:
     * "You won $" + 20 gives "You won $20".
     */
    public static String wonAmountPrefix = "You won $";
    public static String lostAmountPrefix = "You lost $";
    public static String forYourText = " for your";
    public static String roundVictoryText = "victory in this round!";
    public static String saloonLabel = "SALOON";
    /**
     * Same text as clothingStoreLabel; changing one leaves the other as it was.
     */
    public static String clothingShopTitle = "CLOTHING STORE";
    /**
     * Differs from gunStoreLabel ("GUN STORE"); both name a gun seller in separate fields.
     */
    public static String gunShopLabel = "GUN SHOP";
    public static String practiceLabel = "PRACTICE";
    /**
     * Worded as a question whose choices are held in drawingLabel and accuracyLabel.
     */
    public static String practiceWhatPrompt = "PRACTICE WHAT?";
    public static String drawingLabel = "DRAWING";
    /**
     * The same word as accuracyStatLabel without its colon; the two fields are independent.
     */
    public static String accuracyLabel = "ACCURACY";
    /**
     * Pairs with acceptChallengePrompt, the yes/no question that follows the title.
     */
    public static String incomingChallengeTitle = "Incoming BlueTooth Challenge";
    public static String acceptChallengePrompt = "Accept the Challenge?";
    public static String yourStatsTitle = "Your Stats";
    /**
     * Lower case with a colon, unlike the capitalized captions, so a color name can be appended
     * directly.
     */
    public static String colorLabel = "color:";
    /**
     * Covers a gun together with its upgrade, so it names both in one message rather than using
     * noMoneyMessage.
     */
    public static String alreadyOwnedMessage = "Keep your money, friend. You already own that gun and upgrade.";
}
