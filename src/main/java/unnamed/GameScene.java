/*
 * Runs the front-end menus as a state machine keyed by the byte field state. enter resets the
 * fields, builds text parts and id lists from GameContext, creates two M3G worlds on first use,
 * and picks the first state. After that, tick, renderScene and handleInput each switch on state:
 * tick runs timers and spins the model, renderScene calls a draw method, and handleInput calls a
 * key handler. Handlers change screens either through setState, which runs the per-screen setup at
 * once, or through queueState, which stores pendingState and starts a transition that handleInput
 * completes once the fade ends. A race or an exit goes through states 32 and 33, where setState
 * passes pendingAction to engine.launch or calls engine.exitGame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.World;

/**
 * State numbers map to screens through renderScene and handleInput. For example, 4 is drawMainMenu
 * with onMainMenu, 11 is drawCareer with onCareerKey, 12 to 14 use drawUpgrades, 19 and 21 use
 * drawShop, 20 and 22 are the buy question, 23 and 24 are selling, and 25 and 26 are drawBestTimes
 * and drawResults. renderScene draws nothing for states 32 and 33, which only start a race or
 * exit. A new state number needs cases in setState, renderScene and handleInput, and in tick if it
 * animates.
 */
public final class GameScene
extends Scene {
    /**
     * Target states on whose entry setState rewrites labelBytes[2] with the current credits, so
     * the credit strip reflects purchases or sales made before entering. Order does not matter,
     * because contains scans the whole array.
     */
    private static final byte[] creditStates = new byte[]{18, 23, 11, 19, 21, 13};
    /**
     * Static, so shared by every GameScene. enter writes both values from the engine width each
     * time it runs, but the cameras read aspectRatio only when they are first built. drawScene3D
     * and drawWorldBackground use screenWidth as the viewport width.
     */
    private static int screenWidth;
    private static int aspectRatio;
    /**
     * Game context fetched once at construction. Every loader, draw method and handler reads and
     * writes game data through it.
     */
    private GameContext engine = GameContext.getInstance();
    private boolean inputLocked = false;
    /**
     * Action passed to engine.launch when state 33 is entered. -1 makes state 33 exit the game
     * instead. tick sets 1 before starting a race, and onExitQuestionKey sets -1.
     */
    private int pendingAction = -1;
    private byte state = -1;
    /**
     * State waiting for the current transition to finish, or -1 for none. queueState sets it.
     * handleInput applies it with setState on the first call after engine.isFadeComplete() is
     * true, then clears it. A second queueState before that replaces the first target.
     */
    private byte pendingState = -1;
    /**
     * Cursor row in whichever list the current state shows. resolveInput moves it with wrap or
     * clamp, most setState cases reset it, and handlers use it as an index into engine lists. It
     * must therefore stay below the length passed to resolveInput.
     */
    private byte selectionIndex = 0;
    /**
     * Track chosen for the next race. tick hands it over when state 32 finishes fading.
     */
    private byte raceTrack = -1;
    /**
     * Model last asked for by requestView, which compares it with engine.currentModel to decide
     * whether the view must be rebuilt.
     */
    private byte requestedModel = -1;
    /**
     * True while the main menu shows the shop question instead of its list. It is read only in
     * state 4, where it switches both drawMainMenu and handleInput. setState 4 clears it.
     */
    private boolean overlayShown;
    /**
     * Countdown for the timed states 2, 3 and 34. setState loads 3000, 2000 or 5000, and tick
     * subtracts its argument on each call. With n = 50 per tick, the 3000 of state 2 runs out
     * after 60 ticks.
     */
    private int timer;
    private short[] slotNameIds;
    private short[] menuIds;
    private short[] itemLabelIds;
    private short[] carNameIds;
    private short[] rowIds;
    private short[] flagIds;
    private short[] footerIds;
    private short[] titleIds;
    /**
     * Race entry label ids for each unlocked tier, indexed [tier][entry]. drawTierRaces and
     * onTierRacesKey use row pageIndex.
     */
    private short[][] pageEntryIds;
    /**
     * Tier whose races state 16 lists. setState 16 takes it from the tier-list cursor, and
     * enterPageSelect takes it from engine.currentTier.
     */
    private byte pageIndex;
    private short[] tabIds;
    private short[] leftIds;
    private short[] rightIds;
    private short[] sideIds;
    /**
     * Upgrade group chosen in state 12. setState copies the cursor here when going from 12 to 13,
     * and setState 12 restores the cursor from it when coming back from 13.
     */
    private byte groupIndex;
    private short[] upgradeNameIds;
    private short[] upgradeTitleIds;
    /**
     * For each upgrade group, the item ids still for sale on the current model. loadItemValues
     * fills it from the model's current upgrade level to the end of the group's tables, so its
     * length is the table length minus that level, and it can be 0.
     */
    private short[][] itemValueIds;
    private short[] upgradeIconIds;
    /**
     * Parallel to itemValueIds: the upgradeValues entry for each remaining level.
     */
    private int[][] levelValues;
    private short selectedId = (short)0;
    /**
     * World for the rotating model on the car, upgrade, shop and garage screens. enter builds it
     * and its camera only once, and it is kept across later enter and leave calls.
     */
    private World mainWorld;
    /**
     * Second world, used only by the career screen. Its Background has color clearing off, and its
     * camera is placed with different CameraSetup arguments than mainWorld's.
     */
    private World backgroundWorld;
    private Group mainGroup;
    private Group backgroundGroup;
    /**
     * Model node from engine.createModelNode, attached to mainGroup by spinPrimary or to
     * backgroundGroup by spinSecondary. null means the next spin call must create it.
     * secondaryNode, the extras group, is created and removed together with it.
     */
    private Node currentNode;
    private Group secondaryNode;
    /**
     * Accumulated fixed-point spin angle written to the group orientation. setState 5 and 6 and
     * requestView reset it to the same value the worlds are oriented with when created.
     */
    private int rotation;
    /**
     * Credit strip parts: label, caption and credits number. loadTexts fills all three. setState
     * refreshes index 2 on entry to any state in creditStates, and again in case 19.
     */
    private byte[][] labelBytes;
    private byte[][] statBytes;
    private byte[][][][] itemDescBytes;
    private byte[][] priceBytes;
    /**
     * Best-times header parts: tag, record number, separator and list length. Slots 1 and 3 start
     * as emptyBytes, are replaced on the first entry to state 25, and are rewritten in place after
     * that.
     */
    private byte[][] headerBytes;
    private byte[][][] rowLabelBytes;
    private byte[][][] timeBytes;
    private byte[][] prizeBytes;
    private byte[][] bonusBytes;
    private byte[][] totalBytes;
    /**
     * Results paging: page shown, number of pages and rows per page. loadRowData resets
     * currentPage to 0 and computes pageCount, and onResultsKey moves currentPage between 0 and
     * pageCount - 1.
     */
    private int currentPage;
    private int pageCount;
    private int itemsPerPage;
    /**
     * Page indicator parts: current page number, separator and page count. loadTexts puts
     * blankText in both numbers until loadRowData fills them.
     */
    private byte[][] pageLabelBytes;
    /**
     * Value parts for each results row, parallel to the id list drawResults uses. slotEnabled
     * chooses the highlighted row sprite for each row.
     */
    private byte[][][] slotBytes;
    private boolean[] slotEnabled;
    private byte[][] headingBytes;
    private byte[][] rowBytes;
    private byte[][][] subRowBytes;
    private byte[][] footerBytes;
    /**
     * Result row label ids. PRIMARY_IDS is used outside career mode. EXTENDED_IDS puts three money
     * rows in front in career mode, and loadRowData fills slotBytes in the same order.
     */
    private static final short[] PRIMARY_IDS = new short[]{102, 103, 104};
    private static final short[] EXTENDED_IDS = new short[]{114, 116, 117, 102, 103, 104};
    /**
     * Label ids for drawStatistics: TRIPLE_IDS pairs with rowBytes, PAIR_IDS with subRowBytes, and
     * DUO_IDS with footerBytes and the difficulty name.
     */
    private static final short[] TRIPLE_IDS = new short[]{200, 201, 202};
    private static final short[] PAIR_IDS = new short[]{203, 104};
    private static final short[] DUO_IDS = new short[]{204, 205};
    private byte[] captionBytes;
    private byte[] separatorBytes;
    private byte[] creditsLabelBytes;
    private byte[] tagBytes;
    /**
     * Shared zero-length marker. In setState 25, header parts still equal to it by reference get
     * new arrays, and any other array is overwritten in place.
     */
    private byte[] emptyBytes;

    // Scans from the last entry down to the first.
    private static final boolean contains(int value, byte[] values) {
        // Returns true on the first match. An empty array gives false.
        for (int index = values.length - 1; index >= 0; index--) {
            if (value == values[index]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only nulls the text parts. loadTexts fills them, and enter calls loadTexts, so no draw
     * method may run before enter.
     */
    public GameScene() {
        this.captionBytes = null;
        this.separatorBytes = null;
        this.creditsLabelBytes = null;
        this.tagBytes = null;
        this.emptyBytes = null;
    }

    /**
     * Builds the byte-part arrays that drawTextParts renders from engine texts and numbers. The
     * holder arrays are allocated once and then refilled, so fields that share them see the new
     * parts. It is called from enter, after a save slot is chosen and after the first purchase,
     * because each of these can change the credit, position and money figures.
     */
    private void loadTexts() {
        this.captionBytes = this.engine.getText(147).getBytes();
        this.separatorBytes = this.engine.getText(111).getBytes();
        this.creditsLabelBytes = this.engine.getText(126).getBytes();
        this.tagBytes = this.engine.getText(112).getBytes();
        if (this.emptyBytes == null) {
            this.emptyBytes = new byte[0];
        }
        if (this.labelBytes == null) {
            this.labelBytes = new byte[3][];
        }
        this.labelBytes[0] = this.creditsLabelBytes;
        this.labelBytes[1] = this.captionBytes;
        this.labelBytes[2] = GameContext.numberToBytes(this.engine.credits);
        int leagueSize;
        if ((leagueSize = this.engine.leagueSize) == 0) {
            byte[][] leagueParts = new byte[][]{GameContext.toBytes("N"), this.separatorBytes, GameContext.toBytes("A")};
        } else {
            byte[][] leagueParts = new byte[][]{GameContext.numberToBytes(this.engine.leaguePosition), this.separatorBytes, GameContext.numberToBytes(leagueSize)};
        }
        int raceSize;
        // When raceSize is 0, the stat shows the parts N, separator, A instead of position over
        // size. With racePosition 3 and raceSize 8, it shows 3, separator, 8.
        if ((raceSize = this.engine.raceSize) == 0) {
            this.statBytes = new byte[][]{GameContext.toBytes("N"), this.separatorBytes, GameContext.toBytes("A")};
        } else {
            this.statBytes = new byte[][]{GameContext.numberToBytes(this.engine.racePosition), this.separatorBytes, GameContext.numberToBytes(this.engine.raceSize)};
        }
        if (this.priceBytes == null) {
            this.priceBytes = new byte[2][];
        }
        // Price slot 1 starts empty. onShopKey, onSellListKey and setState 21 and 23 write the
        // selected model's price into it.
        this.priceBytes[0] = this.captionBytes;
        this.priceBytes[1] = this.emptyBytes;
        if (this.headerBytes == null) {
            this.headerBytes = new byte[4][];
        }
        this.headerBytes[0] = this.tagBytes;
        this.headerBytes[1] = this.emptyBytes;
        this.headerBytes[2] = this.separatorBytes;
        this.headerBytes[3] = this.emptyBytes;
        if (this.prizeBytes == null) {
            this.prizeBytes = new byte[2][];
        }
        this.prizeBytes[0] = this.captionBytes;
        this.prizeBytes[1] = GameContext.numberToBytes(this.engine.prizeMoney);
        if (this.bonusBytes == null) {
            this.bonusBytes = new byte[2][];
        }
        this.bonusBytes[0] = this.captionBytes;
        this.bonusBytes[1] = GameContext.numberToBytes(this.engine.bonusMoney);
        if (this.totalBytes == null) {
            this.totalBytes = new byte[2][];
        }
        this.totalBytes[0] = this.captionBytes;
        // Total is computed here rather than read from the engine. For example, prizeMoney 500 and
        // bonusMoney 200 give 700.
        this.totalBytes[1] = GameContext.numberToBytes(this.engine.prizeMoney + this.engine.bonusMoney);
        if (this.pageLabelBytes == null) {
            this.pageLabelBytes = new byte[3][];
        }
        // Both page numbers stay blank until loadRowData writes the real page and count on entry
        // to state 26.
        this.pageLabelBytes[0] = GameContext.blankText;
        this.pageLabelBytes[1] = this.separatorBytes;
        this.pageLabelBytes[2] = GameContext.blankText;
    }

    /**
     * Resets per-visit fields, asks the engine to prepare, rebuilds every text and id list, and
     * builds the worlds only on the first visit. progress is set to 100 before the first setState,
     * so renderScene can draw the first screen right away. The start state is startState when set.
     * Otherwise, a shown intro leads to career (11) or main menu (4). Without the intro, a
     * negative saveSlot opens the slot list (0) and a valid slot opens the sound question (1).
     */
    public final void enter() {
        this.progress = 0;
        this.inputLocked = false;
        this.pendingAction = -1;
        this.state = -1;
        this.pendingState = -1;
        this.selectionIndex = (byte)0;
        this.raceTrack = (byte)-1;
        this.requestedModel = (byte)-1;
        this.overlayShown = false;
        this.timer = 0;
        this.selectedId = (short)0;
        // engine.prepare runs before the loaders below, which read engine counts and settings.
        this.engine.prepare();
        if (this.slotNameIds == null) {
            this.slotNameIds = new short[4];
        }
        this.slotNameIds[0] = (short)4;
        this.slotNameIds[1] = (short)5;
        this.slotNameIds[2] = (short)6;
        this.slotNameIds[3] = (short)211;
        screenWidth = this.engine.getWidth();
        // Fixed-point ratio of screenWidth to a constant. Only the cameras use it, when they are
        // first created, so a later width change does not reach them.
        aspectRatio = FixedMath.div(screenWidth << 16, 20971520);
        this.itemsPerPage = 3;
        this.loadTexts();
        this.loadRowsAndPages();
        this.loadItemValues();
        this.applyFlags();
        // Worlds and groups are built lazily and kept. Each null check builds only the missing
        // piece, and mainWorld is built before mainGroup is added into it.
        if (this.mainWorld == null) {
            Camera camera = new Camera();
            camera.setPerspective(60.0f, FixedMath.toFloat(aspectRatio), 0.1f, 1000.0f);
            CameraSetup.place(camera, -17694, 72090, 419430, 0, 98304, 0, -524288);
            this.mainWorld = new World();
            this.mainWorld.setOrientation(FixedMath.toFloat(1966080), 0.0f, 1.0f, 0.0f);
            this.mainWorld.setActiveCamera(camera);
            this.mainWorld.addChild(camera);
        }
        if (this.mainGroup == null) {
            this.mainGroup = new Group();
            // Library node 13 stays in mainGroup permanently. spinPrimary adds the model nodes
            // beside it.
            this.mainGroup.addChild(this.engine.modelLibrary.getNode(13));
            this.mainWorld.addChild(this.mainGroup);
        }
        if (this.backgroundWorld == null) {
            Camera camera = new Camera();
            camera.setPerspective(60.0f, FixedMath.toFloat(aspectRatio), 0.1f, 1000.0f);
            CameraSetup.place(camera, -17694, 72090, 789430, 0, 98304, 0, 0);
            Background background = new Background();
            // With color clearing off, drawWorldBackground can render over the 2D career screen
            // without wiping it.
            background.setColorClearEnable(false);
            this.backgroundWorld = new World();
            this.backgroundWorld.setBackground(background);
            this.backgroundWorld.setOrientation(FixedMath.toFloat(1966080), 0.0f, 1.0f, 0.0f);
            this.backgroundWorld.setActiveCamera(camera);
            this.backgroundWorld.addChild(camera);
        }
        if (this.backgroundGroup == null) {
            this.backgroundGroup = new Group();
            this.backgroundWorld.addChild(this.backgroundGroup);
        }
        this.engine.clearColor = 197379;
        // Keys held from the previous scene are released so they do not act on the first screen.
        this.engine.releaseKeys();
        this.progress = 100;
        if (this.startState != -1) {
            this.setState((byte)this.startState);
        } else {
            if (this.engine.introShown) {
                if (this.engine.careerMode) {
                    this.setState((byte)11);
                } else {
                    this.setState((byte)4);
                }
            } else {
                // Logs the save slot to standard output before choosing between the slot list and
                // the sound question.
                System.out.println(new StringBuffer().append("EPCPTR index: ").append(this.engine.saveSlot).toString());
                if (this.engine.saveSlot < 0) {
                    this.setState((byte)0);
                } else {
                    this.setState((byte)1);
                }
            }
        }
        this.engine.onEntered();
    }

    /**
     * Sets the engine flag that leave clears again. enter calls it after loading.
     */
    private void applyFlags() {
        this.engine.setFlag(33554432);
    }

    /**
     * Ignores repeats, so moving onto the model already shown does not tear down and reload its
     * nodes. Because selectedId starts at 0 after enter, a first request for model 0 does not call
     * selectView.
     */
    private void setSelectedId(short id) {
        if (id != this.selectedId) {
            this.selectedId = id;
            this.selectView(id);
        }
    }

    /**
     * One label per selectable track, in getSelectable order, so itemLabelIds[i] matches the track
     * onTrackChoiceKey picks for cursor i. The array is reallocated only when the count changes.
     */
    private void loadItemLabels() {
        if (this.itemLabelIds == null || this.itemLabelIds.length != this.engine.getSelectableCount()) {
            this.itemLabelIds = new short[this.engine.getSelectableCount()];
        }
        for (int index = 0; index < this.itemLabelIds.length; index++) {
            byte track = this.engine.getSelectable(index);
            this.itemLabelIds[index] = this.engine.getTrackNameId(track);
        }
    }

    /**
     * Rebuilds every id list the menus draw, reusing an array whenever its size already fits.
     * Titles and race entries cover only unlocked tiers. With highestTier 1 and tierCount 4 there
     * are 2 tiers; with highestTier 4 and tierCount 4, the min caps it at 4.
     */
    private void loadRowsAndPages() {
        this.loadMenuIds();
        if (this.carNameIds == null || this.carNameIds.length != this.engine.getModelCount()) {
            this.carNameIds = new short[this.engine.getModelCount()];
        }
        for (int index = 0; index < this.carNameIds.length; index++) {
            this.carNameIds[index] = this.engine.getLabelId(index);
        }
        this.loadItemLabels();
        if (this.rowIds == null || this.rowIds.length != 5) {
            this.rowIds = new short[5];
        }
        this.rowIds[0] = (short)88;
        this.rowIds[1] = (short)89;
        this.rowIds[2] = (short)90;
        this.rowIds[3] = (short)197;
        this.rowIds[4] = (short)3;
        this.loadFlagLabels();
        if (this.footerIds == null || this.footerIds.length != 4) {
            this.footerIds = new short[4];
        }
        this.footerIds[0] = (short)131;
        this.footerIds[1] = (short)132;
        this.footerIds[2] = (short)133;
        this.footerIds[3] = (short)141;
        int tierLimit = Math.min(this.engine.highestTier + 1, this.engine.tierCount);
        if (this.titleIds == null || this.titleIds.length != tierLimit) {
            this.titleIds = new short[tierLimit];
        }
        if (this.pageEntryIds == null || this.pageEntryIds.length != tierLimit) {
            this.pageEntryIds = new short[tierLimit][];
        }
        for (byte tier = 0; tier < tierLimit; tier++) {
            this.titleIds[tier] = this.engine.getTierNameId(tier);
            byte entryCount = this.engine.getTierEntryCount(tier);
            if (this.pageEntryIds[tier] == null || this.pageEntryIds[tier].length != entryCount) {
                this.pageEntryIds[tier] = new short[entryCount];
            }
            for (byte entry = 0; entry < entryCount; entry++) {
                this.pageEntryIds[tier][entry] = this.engine.getTierEntryId(tier, entry);
            }
        }
        // sideIds holds the race-over choices, and onRaceOverKey treats id 20 as a rerun of the
        // same track.
        this.sideIds = new short[2];
        this.sideIds[0] = (short)21;
        this.sideIds[1] = (short)20;
        this.loadTabIds();
    }

    /**
     * Fills the per-group lists of levels still for sale on engine.currentModel. For each group,
     * the loop starts at the model's current level and copies the item id, price parts and value
     * of every later level. If a group table has 5 values and the level is 2, three rows are
     * built, from indexes 2, 3 and 4. When currentModel is negative, the arrays keep their
     * previous contents.
     */
    private void loadItemValues() {
        GameContext context;
        byte[] caption = (context = this.engine).getText(147).getBytes();
        int model = context.currentModel;
        this.upgradeNameIds = context.upgradeNameIds;
        this.upgradeTitleIds = context.upgradeTitleIds;
        this.upgradeIconIds = context.upgradeIconIds;
        if (this.itemValueIds == null || this.itemValueIds.length != 4) {
            this.itemValueIds = new short[4][];
        }
        if (this.itemDescBytes == null || this.itemDescBytes.length != 4) {
            this.itemDescBytes = new byte[4][][][];
        }
        if (this.levelValues == null || this.levelValues.length != 4) {
            this.levelValues = new int[4][];
        }
        if (model > -1) {
            for (int group = 0; group < 4; group++) {
                int first = context.getUpgradeLevel(model, group);
                short[] itemIds = context.upgradeItemIds[group];
                int[] prices = context.upgradePrices[group];
                int[] values = context.upgradeValues[group];
                // Each of the three parallel arrays is resized only when the remaining count
                // differs, so all three keep the same length.
                if (this.itemValueIds[group] == null || this.itemValueIds[group].length != values.length - first) {
                    this.itemValueIds[group] = new short[values.length - first];
                }
                if (this.itemDescBytes[group] == null || this.itemDescBytes[group].length != values.length - first) {
                    this.itemDescBytes[group] = new byte[values.length - first][][];
                }
                if (this.levelValues[group] == null || this.levelValues[group].length != values.length - first) {
                    this.levelValues[group] = new int[values.length - first];
                }
                int slot = 0;
                for (; first < values.length; first++) {
                    this.itemValueIds[group][slot] = itemIds[first];
                    if (this.itemDescBytes[group][slot] == null || this.itemDescBytes[group][slot].length != 2) {
                        this.itemDescBytes[group][slot] = new byte[2][];
                    }
                    this.itemDescBytes[group][slot][0] = caption;
                    this.itemDescBytes[group][slot][1] = GameContext.numberToBytes(prices[first]);
                    this.levelValues[group][slot] = values[first];
                    slot++;
                }
            }
        }
    }

    /**
     * Menu ids in display order, with optional entries. The base is 5 entries, and the bonus and
     * workshop entries each add one. With both, the order is 29, 30, 31, 32, 1, 34, 35. With
     * neither, it is 29, 31, 32, 34, 35.
     */
    private void loadMenuIds() {
        int count = 5;
        boolean hasBonus;
        if (hasBonus = this.engine.hasBonusEntry()) {
            count++;
        }
        if (this.engine.workshopUnlocked) {
            count++;
        }
        if (this.menuIds == null || this.menuIds.length != count) {
            this.menuIds = new short[count];
        }
        int index = 0;
        this.menuIds[index++] = (short)29;
        if (this.engine.workshopUnlocked) {
            this.menuIds[index++] = (short)30;
        }
        this.menuIds[index++] = (short)31;
        this.menuIds[index++] = (short)32;
        if (hasBonus) {
            this.menuIds[index++] = (short)1;
        }
        this.menuIds[index++] = (short)34;
        // The final write does not increment index, because it fills the last slot of an array
        // sized to the exact count.
        this.menuIds[index] = (short)35;
    }

    /**
     * Garage tabs: 150 is always first, 152 is added when some model is unowned, and 149 when more
     * than one model is owned. With 2 of 5 owned the tabs are 150, 152, 149; with 5 of 5 owned
     * they are 150, 149.
     */
    private void loadTabIds() {
        int index = 0;
        if (this.engine.ownedCount > 1 && this.engine.ownedCount < this.engine.getModelCount()) {
            this.tabIds = new short[3];
        } else {
            this.tabIds = new short[2];
        }
        this.tabIds[index++] = (short)150;
        if (this.engine.ownedCount < this.engine.getModelCount()) {
            this.tabIds[index++] = (short)152;
        }
        if (this.engine.ownedCount > 1) {
            this.tabIds[index] = (short)149;
        }
        // leftIds holds the labels of unowned models and rightIds those of owned models, in the
        // engine's slot order used by getUnownedModel and getOwnedModel.
        int unownedCount = this.engine.getModelCount() - this.engine.ownedCount;
        if (this.leftIds == null || this.leftIds.length != unownedCount) {
            this.leftIds = new short[unownedCount];
        }
        for (byte slot = 0; slot < this.leftIds.length; slot++) {
            this.leftIds[slot] = this.engine.getLabelId(this.engine.getUnownedModel(slot));
        }
        if (this.rightIds == null || this.rightIds.length != this.engine.ownedCount) {
            this.rightIds = new short[this.engine.ownedCount];
        }
        for (byte slot = 0; slot < this.rightIds.length; slot++) {
            this.rightIds[slot] = this.engine.getLabelId(this.engine.getOwnedModel(slot));
        }
    }

    /**
     * Each of the three option rows shows id 91 when its setting is on and 92 when off. The order
     * is sound, vibration, hints, the same rows onOptionsKey toggles.
     */
    private void loadFlagLabels() {
        if (this.flagIds == null || this.flagIds.length != 3) {
            this.flagIds = new short[3];
        }
        this.flagIds[0] = this.engine.soundEnabled ? (short)91 : (short)92;
        this.flagIds[1] = this.engine.vibrationEnabled ? (short)91 : (short)92;
        this.flagIds[2] = this.engine.hintsEnabled ? (short)91 : (short)92;
    }

    /**
     * Switches the engine to another model and drops the current nodes. spinPrimary or
     * spinSecondary rebuilds them once engine.modelsLoaded is true again.
     */
    private void selectView(int model) {
        this.engine.currentModel = model;
        this.clearNodes();
    }

    /**
     * Removes both nodes from both groups, because the caller does not track which world holds
     * them, then lets the engine release model data. Nulling the fields is what makes the next
     * spin call rebuild.
     */
    private void clearNodes() {
        if (this.currentNode != null) {
            this.mainGroup.removeChild(this.currentNode);
            this.backgroundGroup.removeChild(this.currentNode);
        }
        if (this.secondaryNode != null) {
            this.mainGroup.removeChild(this.secondaryNode);
            this.backgroundGroup.removeChild(this.secondaryNode);
        }
        this.currentNode = null;
        this.secondaryNode = null;
        this.engine.releaseModels();
    }

    public final void release() {
    }

    /**
     * Clears the flag set in applyFlags, detaches the model nodes from both groups, and stops all
     * sound before deactivating.
     */
    public final void leave() {
        this.engine.clearFlag(33554432);
        if (this.mainGroup != null) {
            if (this.currentNode != null) {
                this.mainGroup.removeChild(this.currentNode);
                this.backgroundGroup.removeChild(this.currentNode);
                this.currentNode = null;
            }
            if (this.secondaryNode != null) {
                this.mainGroup.removeChild(this.secondaryNode);
                this.backgroundGroup.removeChild(this.secondaryNode);
                this.secondaryNode = null;
            }
        }
        this.engine.sound.stopAll();
        this.engine.setActive(false);
    }

    /**
     * Per-frame update: advances the engine, then does state-specific work. Timed states count
     * timer down by n and queue the next screen once it reaches 0 or below. List states animate
     * sprites, and model states also spin the model.
     */
    public final void tick(int n) {
        if (this.inputLocked && this.engine.isFadeComplete()) {
            return;
        }
        this.engine.update(n);
        switch (this.state) {
            // Splash: when the 3000 set in setState 2 runs out, the logo screen is queued. The
            // timer > 0 test stops a second queueState once the timer is spent.
            case 2: {
                if (this.timer > 0) {
                    this.timer -= n;
                    if (this.timer <= 0) {
                        this.queueState((byte)3);
                    }
                }
                break;
            }
            case 3: {
                if (this.timer > 0) {
                    this.timer -= n;
                    if (this.timer <= 0) {
                        byte page;
                        // After the logo, a tutorialPage below 3 is advanced and the tip screen 34
                        // is queued. From page 3 on, the main menu follows directly.
                        if ((page = this.engine.tutorialPage) < 3) {
                            this.engine.setTutorialPage(page + 1);
                            this.queueState((byte)34);
                            break;
                        }
                        this.queueState((byte)4);
                    }
                }
                break;
            }
            // Plain list screens only animate their sprites.
            case 4: 
            case 6: 
            case 7: 
            case 15: 
            case 16: {
                this.engine.sprites.animate(n);
                break;
            }
            case 5: 
            case 12: 
            case 13: 
            case 17: 
            case 18: 
            case 23: 
            case 24: {
                // Shows the select soft key only when the selected level is affordable.
                // onUpgradeLevelKey applies the same test.
                if (this.state == 13) {
                    int offset = this.rowOffset();
                    if (this.itemValueIds[this.groupIndex].length != 0 && this.engine.credits >= this.engine.upgradePrices[this.groupIndex][offset]) {
                        this.engine.setSoftKeys(3, 6);
                    } else {
                        this.engine.setSoftKeys(3, 0);
                    }
                }
                this.engine.sprites.animate(n);
                this.spinPrimary(n);
                break;
            }
            // The career screen spins its model inside backgroundWorld rather than mainWorld.
            case 11: {
                this.spinSecondary(n);
                this.engine.sprites.animate(n);
                break;
            }
            // These question and notice screens spin the model but animate no sprites.
            case 14: 
            case 20: 
            case 22: 
            case 29: {
                this.spinPrimary(n);
                break;
            }
            case 19: 
            case 21: {
                // In these states, select is offered only if credits reach getPrice(selectedId).
                // onShopKey applies the same test before opening the buy question, and drawShop
                // uses it for its warning.
                if (this.state != 21 && this.state != 19 || this.engine.credits >= this.engine.getPrice(this.selectedId)) {
                    this.engine.setSoftKeys(3, 6);
                } else {
                    this.engine.setSoftKeys(3, 0);
                }
                this.engine.sprites.animate(n);
                this.spinPrimary(n);
                break;
            }
            // Tip screen: the 5000 from setState 34 counts down without a > 0 guard, so once
            // expired it queues 4 on every tick until handleInput applies it.
            case 34: {
                this.timer -= n;
                if (this.timer <= 0) {
                    this.queueState((byte)4);
                }
                break;
            }
            default: {
                break;
            }
        }
        // After the fade into 32 finishes, the track picked earlier is handed over as the race
        // track and the launch runs through state 33.
        if (this.state == 32 && this.engine.isFadeComplete()) {
            // pendingAction 1 makes setState 33 call engine.launch instead of exiting.
            this.engine.raceTrack = this.raceTrack;
            this.pendingAction = 1;
            this.setState((byte)33);
        }
    }

    /**
     * Converts the cursor row in the upgrade list back to an index into the group's full tables,
     * by adding how many entries have already been dropped. If the group has 5 item ids and 3
     * remain, row 0 maps to index 2, and its price is upgradePrices[group][2].
     */
    private int rowOffset() {
        return this.selectionIndex + this.engine.upgradeItemIds[this.groupIndex].length - this.itemValueIds[this.groupIndex].length;
    }

    /**
     * On the first call after clearNodes with models loaded, it creates and attaches the node and
     * the extras group, then returns without rotating. Later calls add a step proportional to n to
     * rotation and apply it to the whole mainGroup around the y axis. Nothing happens while models
     * are still loading.
     */
    private void spinPrimary(int n) {
        if (this.currentNode == null && this.engine.modelsLoaded) {
            this.currentNode = this.engine.createModelNode();
            this.mainGroup.addChild(this.currentNode);
            this.secondaryNode = this.engine.createExtrasGroup();
            this.mainGroup.addChild(this.secondaryNode);
            return;
        }
        if (this.engine.modelsLoaded && this.currentNode.isRenderingEnabled()) {
            this.rotation += FixedMath.mul(n << 16, 2949);
            this.mainGroup.setOrientation(FixedMath.toFloat(this.rotation), 0.0f, 1.0f, 0.0f);
        }
    }

    /**
     * Same as spinPrimary, but for the career screen, which is rendered through backgroundWorld.
     */
    private void spinSecondary(int n) {
        if (this.currentNode == null && this.engine.modelsLoaded) {
            this.currentNode = this.engine.createModelNode();
            this.backgroundGroup.addChild(this.currentNode);
            this.secondaryNode = this.engine.createExtrasGroup();
            this.backgroundGroup.addChild(this.secondaryNode);
            return;
        }
        if (this.engine.modelsLoaded && this.currentNode.isRenderingEnabled()) {
            this.rotation += FixedMath.mul(n << 16, 2949);
            this.backgroundGroup.setOrientation(FixedMath.toFloat(this.rotation), 0.0f, 1.0f, 0.0f);
        }
    }

    /**
     * Draws the screen for the current state. Until loading reaches 100, only states 1 and 2 may
     * draw; other states get the frame and the loading indicator. States 20, 22 and 24 draw the 3D
     * model and add the question box only once engine animation has stopped.
     */
    public final void renderScene(Graphics graphics) {
        if (this.loaded && this.progress >= 100 || this.state == 2 || this.state == 1) {
            switch (this.state) {
                case 0: 
                case 8: {
                    this.drawSlotList(graphics);
                    return;
                }
                case 1: {
                    this.drawSoundQuestion(graphics);
                    return;
                }
                case 2: {
                    this.drawSplash(graphics);
                    return;
                }
                case 3: {
                    this.drawLogo(graphics);
                    return;
                }
                case 4: {
                    this.drawMainMenu(graphics);
                    return;
                }
                case 5: {
                    this.drawCarChoice(graphics);
                    return;
                }
                case 6: {
                    this.drawTrackChoice(graphics);
                    return;
                }
                case 7: {
                    this.drawOptions(graphics);
                    return;
                }
                case 9: {
                    this.drawHelp(graphics);
                    return;
                }
                case 10: {
                    this.drawAbout(graphics);
                    return;
                }
                case 11: {
                    this.drawCareer(graphics);
                    return;
                }
                case 12: 
                case 13: 
                case 14: {
                    this.drawUpgrades(graphics);
                    return;
                }
                case 15: {
                    this.drawTierList(graphics);
                    return;
                }
                case 16: {
                    this.drawTierRaces(graphics);
                    return;
                }
                case 17: {
                    this.drawGarage(graphics);
                    return;
                }
                case 18: {
                    this.drawOwnedCars(graphics);
                    return;
                }
                case 19: 
                case 21: {
                    this.drawShop(graphics);
                    return;
                }
                case 20: 
                case 22: {
                    this.drawScene3D(graphics, true);
                    if (!this.engine.isAnimating()) {
                        this.drawHeadline(graphics, 148);
                        return;
                    }
                    break;
                }
                case 23: {
                    this.drawSellList(graphics);
                    return;
                }
                case 24: {
                    this.drawScene3D(graphics, true);
                    if (!this.engine.isAnimating()) {
                        this.drawHeadline(graphics, 149);
                        return;
                    }
                    break;
                }
                case 25: {
                    this.drawBestTimes(graphics);
                    return;
                }
                case 26: {
                    this.drawResults(graphics);
                    return;
                }
                case 27: {
                    this.drawTierCleared(graphics);
                    return;
                }
                case 28: {
                    this.drawTierOpen(graphics);
                    return;
                }
                case 29: {
                    this.drawCareerComplete(graphics);
                    return;
                }
                case 30: {
                    this.drawStatistics(graphics);
                    return;
                }
                case 31: {
                    this.drawRaceOver(graphics);
                    return;
                }
                case 34: {
                    this.drawTip(graphics);
                    return;
                }
                case 35: {
                    this.drawFrame(graphics);
                    this.drawHeadline(graphics, 18);
                    return;
                }
                case 36: {
                    this.drawFrame(graphics);
                    this.drawHeadline(graphics, 197);
                    return;
                }
                case 41: {
                    this.drawBonusPage(graphics);
                    break;
                }
                default: {
                    break;
                }
            }
            return;
        }
        this.drawFrame(graphics);
        this.engine.drawLoading(graphics, this.progress);
    }

    /**
     * Frame sprite drawn at the origin behind most menu screens.
     */
    private void drawFrame(Graphics graphics) {
        this.engine.sprites.drawSprite(graphics, 65, 0, 0, 0);
    }

    private void drawDimBackdrop(Graphics graphics) {
        this.engine.sprites.drawSprite(graphics, 64, 0, 0, 0);
    }

    private void drawCentered(Graphics graphics, short s) {
        this.drawLabel(graphics, s, -1);
    }

    /**
     * Title bar: sprite 112 centered, with the id drawn over it in font 3. y defaults to 14 when
     * -1 is passed, as drawCentered does.
     */
    private void drawLabel(Graphics graphics, short s, int n) {
        if (n == -1) {
            n = 14;
        }
        this.engine.sprites.drawSprite(graphics, 112, 0, this.engine.centerX(), n);
        this.engine.drawText(graphics, s, this.engine.getFont(3), this.engine.centerX(), n, 3);
    }

    /**
     * Draws a centered name bar, with arrow sprites 66 pixels to each side when bl is true. The
     * text clip width works out to 132 - 2 * n2: 122 with arrows, leaving room for them, and 142
     * without.
     */
    private void drawChoicePair(Graphics graphics, short s, boolean bl) {
        int n = this.engine.centerX();
        this.engine.sprites.drawSprite(graphics, 112, 0, n, 32);
        int n2;
        if (bl) {
            n2 = 5;
            this.engine.sprites.drawSprite(graphics, 73, 0, n - 66, 32);
            this.engine.sprites.drawSprite(graphics, 72, 0, n + 66, 32);
        } else {
            n2 = -5;
        }
        TextFont textFont = this.engine.getFont(1);
        int n3 = n + 66 - n2;
        int n4 = n3 - (n - 66 + n2);
        this.engine.drawClippedText(0, graphics, s, textFont, n, 32, n4, 3);
    }

    /**
     * Shared by states 0 and 8. In state 0 the cursor starts at 0, and in state 8 at the current
     * save slot.
     */
    private void drawSlotList(Graphics graphics) {
        this.drawFrame(graphics);
        this.engine.drawMenu(graphics, 0, 100, this.slotNameIds, this.selectionIndex);
        this.engine.drawSoftKeys(graphics);
    }

    /**
     * Sound question box: a color-14 fill 10 pixels wider than text 43 and 20 high, centered on
     * the screen inside a 5-pixel black border, with the text centered on it.
     */
    private void drawSoundQuestion(Graphics graphics) {
        GameContext gameContext = this.engine;
        gameContext.sprites.drawSprite(graphics, 64, 0, 0, 0);
        int n = gameContext.centerX();
        int n2 = gameContext.centerY();
        int n3 = gameContext.getTextWidth(43, gameContext.getFont(1)) + 10;
        int n4 = n - (n3 >> 1);
        int n5 = n2 - 10;
        graphics.setColor(0);
        graphics.fillRect(n4 - 5, n5 - 5, n3 + 10, 30);
        gameContext.sprites.setColor(graphics, 14);
        graphics.fillRect(n4, n5, n3, 20);
        gameContext.drawText(graphics, 43, gameContext.getFont(1), gameContext.centerX(), gameContext.centerY(), 3);
        this.engine.drawSoftKeys(graphics);
    }

    private void drawSplash(Graphics graphics) {
        this.engine.sprites.setColor(graphics, 0);
        graphics.fillRect(0, 0, this.engine.getWidth(), this.engine.getHeight());
        this.engine.sprites.drawSprite(graphics, 0, 0, this.engine.centerX(), this.engine.centerY());
    }

    private void drawLogo(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, this.engine.getWidth(), this.engine.getHeight());
        this.engine.sprites.drawSprite(graphics, 109, 0, this.engine.centerX(), this.engine.centerY());
        this.engine.drawSoftKeys(graphics);
    }

    private void drawDimOverlay(Graphics graphics) {
        this.engine.sprites.drawSprite(graphics, 65, 0, 0, 0);
    }

    /**
     * With the overlay on, draws the shop question instead of the list. The list is centered
     * vertically: with 7 ids its height is 7 * 11 + 15 = 92, half of that is 46, so it starts 46
     * rows above centerY.
     */
    private void drawMainMenu(Graphics graphics) {
        if (this.overlayShown) {
            this.drawFrame(graphics);
            this.drawHeadline(graphics, 31);
            this.engine.drawSoftKeys(graphics);
            return;
        }
        this.drawDimOverlay(graphics);
        int n = GameContext.listItemWidth;
        int n2 = this.menuIds.length * 11 + 10 + 5 >> 1;
        int n3 = this.engine.centerY() - n2;
        this.engine.drawList(graphics, 0, n3, this.menuIds, this.selectionIndex, n, 11, 5, 5, 5, 5, 25, true);
        this.engine.drawSoftKeys(graphics);
    }

    /**
     * Track list, centered like the main menu but with 12-pixel rows. 4 tracks give (48 + 15) >> 1
     * = 31, so the list starts 31 rows above centerY.
     */
    private void drawTrackChoice(Graphics graphics) {
        this.drawFrame(graphics);
        this.drawLabel(graphics, (short)146, 74);
        int n = this.itemLabelIds.length * 12 + 10 + 5 >> 1;
        int n2 = this.engine.centerY() - n;
        this.engine.drawIconList(graphics, 0, n2, this.itemLabelIds, 8, this.selectionIndex, 144, 12, 5, 5, 5, 5, 16, true);
        this.engine.drawSoftKeys(graphics);
    }

    /**
     * One stat bar. The label goes at the left edge and the frame sprite 97 at width - 4. The fill
     * sprite is shifted right by the scaled value and clipped so that nothing shows left of
     * clipLeft (width - 97), and the front sprite is drawn last. Upgraded bars use sprites offset
     * by level from 87 and 92; other bars use the base sprites. The clip is reset to the full
     * screen afterwards, which drops any clip a caller had set.
     */
    private void drawPanel(Graphics graphics, int x, int y, int labelId, int level, int value, boolean upgraded) {
        int right;
        int clipLeft = (right = this.engine.getWidth() - 4) - 93;
        int barLeft = right - 93;
        this.engine.drawText(graphics, labelId, this.engine.getFont(1), 4, y, 6);
        int frontSprite;
        int fillSprite;
        if (upgraded) {
            frontSprite = 87 + level;
            fillSprite = 92 + level;
        } else {
            frontSprite = 87;
            fillSprite = 92;
        }
        this.engine.sprites.drawSprite(graphics, 97, 0, right, y);
        graphics.setClip(clipLeft, 0, this.engine.getWidth() - clipLeft, this.engine.getHeight());
        int fill = FixedMath.mul(value, 6094848) >> 16;
        this.engine.sprites.drawSprite(graphics, fillSprite, 0, fill + clipLeft, y);
        graphics.setClip(0, 0, this.engine.getWidth(), this.engine.getHeight());
        this.engine.sprites.drawSprite(graphics, frontSprite, 0, barLeft, y);
    }

    /**
     * Four stat bars at y 50, 63, 76 and 89, one per upgrade group. With bl2, each stat is taken
     * at the model's current upgrade level and the bar uses level sprites; without it, stats are
     * taken at level 0 with base sprites. bl adds the price box from priceBytes at centerX + 50, y
     * 120.
     */
    private void drawStatsPanel(Graphics graphics, boolean bl, boolean bl2) {
        int n = this.engine.centerX();
        byte by2 = 0;
        if (bl2) {
            by2 = this.engine.getUpgradeLevel(this.selectedId, 0);
        }
        this.drawPanel(graphics, n, 50, 183, this.engine.getUpgradeLevel(this.selectedId, 0), this.engine.getFirstStat(this.selectedId, by2), bl2);
        if (bl2) {
            by2 = this.engine.getUpgradeLevel(this.selectedId, 1);
        }
        this.drawPanel(graphics, n, 63, 184, this.engine.getUpgradeLevel(this.selectedId, 1), this.engine.getSecondStat(this.selectedId, by2), bl2);
        if (bl2) {
            by2 = this.engine.getUpgradeLevel(this.selectedId, 2);
        }
        this.drawPanel(graphics, n, 76, 185, this.engine.getUpgradeLevel(this.selectedId, 2), this.engine.getThirdStat(this.selectedId, by2), bl2);
        if (bl2) {
            by2 = this.engine.getUpgradeLevel(this.selectedId, 3);
        }
        this.drawPanel(graphics, n, 89, 186, this.engine.getUpgradeLevel(this.selectedId, 3), this.engine.getFourthStat(this.selectedId, by2), bl2);
        if (bl) {
            int n2 = this.engine.centerX() + 50;
            this.engine.sprites.drawSprite(graphics, 69, 0, n2, 120);
            this.engine.drawTextParts(graphics, this.priceBytes, this.engine.getFont(1), n2, 120, 33);
        }
    }

    private void drawCarChoice(Graphics graphics) {
        this.drawScene3D(graphics, true);
        this.drawCentered(graphics, (short)145);
        this.drawChoicePair(graphics, this.carNameIds[this.selectionIndex], true);
        this.drawStatsPanel(graphics, false, false);
        this.engine.drawSoftKeys(graphics);
    }

    /**
     * Options list: a black header strip at y 130 with title 32, then one row per rowIds entry
     * every 13 pixels from y 152, and a closing sprite 3 pixels above where the next row would go.
     * With 5 rows, the rows sit at 152 to 204 and the closing sprite at 214.
     */
    private void drawOptions(Graphics graphics) {
        this.drawDimOverlay(graphics);
        SpriteBank spriteBank = this.engine.sprites;
        int n = spriteBank.getFrameWidth(100, 0);
        int n2 = this.engine.getWidth() - n >> 1;
        int n3 = n2 + 5;
        int n4 = n3 + 2;
        TextFont textFont = this.engine.getFont(1);
        int n5 = this.engine.centerX();
        int n6 = 130;
        spriteBank.setColor(graphics, 0);
        graphics.fillRect(n2, 130, n, 16);
        this.engine.drawText(graphics, 32, this.engine.getFont(3), n4, 138, 6);
        n6 += 22;
        for (int row = 0; row < this.rowIds.length; row++) {
            spriteBank.drawSprite(graphics, 101, 0, n5, n6);
            if (row == this.selectionIndex) {
                spriteBank.drawSprite(graphics, 73, 0, n5 + 56, n6);
            }
            // Rows that have a flag value get a text clip 35 pixels narrower, so the name cannot
            // run under the value sprite at n5 + 46.
            int n7 = row < this.flagIds.length ? n - 64 : n - 29;
            if (row == this.selectionIndex) {
                this.engine.drawClippedText(0, graphics, this.rowIds[row], textFont, n5 - 54, n6, n7, 6);
            } else {
                // Unselected rows are clipped by hand. The previous clip is saved and restored so
                // later rows and sprites are not cut.
                int clipX = graphics.getClipX();
                int clipY = graphics.getClipY();
                int clipWidth = graphics.getClipWidth();
                int clipHeight = graphics.getClipHeight();
                graphics.setClip(n5 - 54, clipY, n7, clipHeight);
                this.engine.drawText(graphics, this.rowIds[row], textFont, n5 - 54, n6, 6);
                graphics.setClip(clipX, clipY, clipWidth, clipHeight);
            }
            if (row < this.flagIds.length) {
                spriteBank.drawSprite(graphics, 102, 0, n5 + 46, n6);
                this.engine.drawText(graphics, this.flagIds[row], textFont, n5 + 46, n6, 10);
            }
            n6 += 13;
        }
        n6 -= 3;
        spriteBank.drawSprite(graphics, 100, 0, n5, n6);
        this.engine.drawSoftKeys(graphics);
    }

    /**
     * Renders mainWorld into the top 320 rows. When bl is set, the call does nothing until models
     * are loaded. The model nodes' rendering flag is switched to bl only for this render, using
     * mainGroup's flag as the value to restore. Below the render, color 0 is filled from y 321 to
     * the bottom, height - 321 rows.
     */
    private void drawScene3D(Graphics graphics, boolean bl) {
        if (bl && !this.engine.modelsLoaded) {
            return;
        }
        Graphics3D graphics3D = this.engine.graphics3D;
        boolean bl4;
        if ((bl4 = this.mainGroup.isRenderingEnabled()) != bl && this.currentNode != null) {
            this.currentNode.setRenderingEnable(bl);
            this.secondaryNode.setRenderingEnable(bl);
        }
        // releaseTarget sits in finally, so a failing render does not leave the Graphics bound to
        // Graphics3D.
        try {
            graphics3D.bindTarget(graphics, true, 0);
            graphics3D.setViewport(0, 0, screenWidth, 320);
            graphics3D.render(this.mainWorld);
        }
        finally {
            graphics3D.releaseTarget();
        }
        if (bl4 != bl && this.currentNode != null) {
            this.currentNode.setRenderingEnable(bl4);
            this.secondaryNode.setRenderingEnable(bl4);
        }
        int n3 = this.engine.getHeight() - 0 - 320 - 1;
        this.engine.sprites.setColor(graphics, 0);
        graphics.fillRect(0, 321, this.engine.getWidth(), n3);
    }

    /**
     * The viewport is moved up 25 pixels. Its Background has color clearing disabled, so the 2D
     * career screen drawn first stays visible behind the model.
     */
    private void drawWorldBackground(Graphics graphics) {
        if (!this.engine.modelsLoaded) {
            return;
        }
        Graphics3D graphics3D = this.engine.graphics3D;
        try {
            graphics3D.bindTarget(graphics);
            graphics3D.setViewport(0, -25, screenWidth, 320);
            graphics3D.render(this.backgroundWorld);
        }
        finally {
            graphics3D.releaseTarget();
        }
    }

    /**
     * Info pages draw engine.drawInfoPage with their own text id. The bonus page uses a plain
     * black fill, while help and about draw the frame sprite.
     */
    private void drawBonusPage(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, this.engine.getWidth(), this.engine.getHeight());
        this.engine.drawInfoPage(graphics, 213);
        this.engine.drawSoftKeys(graphics);
    }

    private void drawHelp(Graphics graphics) {
        this.drawFrame(graphics);
        this.engine.drawInfoPage(graphics, 35);
        this.engine.drawSoftKeys(graphics);
    }

    private void drawAbout(Graphics graphics) {
        this.drawFrame(graphics);
        this.engine.drawInfoPage(graphics, 34);
        this.engine.drawSoftKeys(graphics);
    }

    /**
     * Career screen: a 2D panel with credits, race stats and the selected model's name, then
     * backgroundWorld rendered over it, and the footer menu last so it stays above the model.
     */
    private void drawCareer(Graphics graphics) {
        this.drawFrame(graphics);
        this.drawLabel(graphics, (short)125, 74);
        GameContext gameContext = this.engine;
        TextFont textFont = gameContext.getFont(1);
        int n3 = this.engine.centerX();
        int n4 = n3 - 72;
        int n5 = n3 + 72;
        gameContext.sprites.drawSprite(graphics, 67, 0, n3, 130);
        gameContext.drawTextParts(graphics, this.labelBytes, textFont, n4, 87, 20);
        gameContext.drawText(graphics, 127, textFont, n4, 98, 20);
        gameContext.drawTextParts(graphics, this.statBytes, textFont, n5, 98, 24);
        gameContext.drawText(graphics, 130, textFont, n4, 109, 20);
        int n7 = GameContext.listItemWidth + 13;
        gameContext.drawClippedText(1, graphics, gameContext.getLabelId(gameContext.currentModel), textFont, n4, 120, n7, 20);
        this.drawWorldBackground(graphics);
        this.engine.drawMenu(graphics, 0, 210, this.footerIds, this.selectionIndex);
        this.engine.drawSoftKeys(graphics);
    }

    /**
     * State 12 shows the four group icons 38 pixels apart, starting 57 pixels left of center, with
     * a highlight on the cursor. States 13 and 14 list the remaining levels of groupIndex, 13
     * pixels apart from y 53, followed by the preview bar. An empty list shows the message wrapped
     * in setState 13 instead. State 14 adds the confirm box.
     */
    private void drawUpgrades(Graphics graphics) {
        GameContext gameContext = this.engine;
        TextFont textFont = gameContext.getFont(1);
        SpriteBank spriteBank = this.engine.sprites;
        this.drawScene3D(graphics, true);
        this.drawCreditsStrip(graphics);
        if (this.state == 12) {
            this.drawCentered(graphics, (short)131);
            this.drawChoicePair(graphics, this.upgradeNameIds[this.selectionIndex], true);
            for (int slot = 0; slot < 4; slot++) {
                int left = this.engine.centerX() - 57;
                spriteBank.drawSprite(graphics, this.upgradeIconIds[slot], 0, left + slot * 38, 60);
                if (slot == this.selectionIndex) {
                    spriteBank.drawSprite(graphics, 119, 0, left + slot * 38, 60);
                }
            }
        } else {
            this.drawCentered(graphics, (short)131);
            this.drawChoicePair(graphics, this.upgradeTitleIds[this.groupIndex], false);
            int n2 = this.engine.centerX();
            short[] sArray = this.itemValueIds[this.groupIndex];
            byte[][][] byArray;
            if ((byArray = this.itemDescBytes[this.groupIndex]).length == 0) {
                this.engine.drawWrappedText(graphics, textFont, 10, n2, 60, 17);
            } else {
                int n3 = n2 - 74;
                int n4 = n2 + 74;
                int n5 = 53;
                for (int row = 0; row < byArray.length; row++) {
                    this.engine.sprites.drawSprite(graphics, 98, 0, n2, n5);
                    this.engine.drawText(graphics, sArray[row], this.engine.getFont(1), n3, n5 - 3, 36);
                    this.engine.drawTextParts(graphics, byArray[row], this.engine.getFont(1), n4, n5 - 3, 40);
                    if (row == this.selectionIndex) {
                        this.engine.sprites.drawSprite(graphics, 121, 0, n2, n5);
                    }
                    n5 += 13;
                }
                // Previews the level that select would buy, matching onUpgradeConfirmKey.
                int level = this.rowOffset() + 1;
                int barY = n5;
                int preview = this.engine.getUpgradePreview(this.selectedId, this.groupIndex, level);
                this.drawPanel(graphics, 0, barY, this.upgradeNameIds[this.groupIndex], level, preview, true);
                if (this.state == 14) {
                    n5 += 13;
                    // Confirm box height is the wrapped line count at 8 pixels per line plus 4.
                    // The box is centered between the preview bar and a point 17 rows above the
                    // bottom. With 3 lines, the box is 28 high.
                    int boxHeight = gameContext.wrappedLineCount * 8 + 4;
                    int boxLeft = n2 - 75;
                    int boxTop = n5 + (this.engine.getHeight() - n5 - 17 - boxHeight >> 1);
                    graphics.setColor(0);
                    graphics.fillRect(boxLeft - 5, boxTop - 5, 160, boxHeight + 10);
                    gameContext.sprites.setColor(graphics, 14);
                    graphics.fillRect(boxLeft, boxTop, 150, boxHeight);
                    gameContext.drawWrappedText(graphics, textFont, 8, gameContext.centerX(), boxTop + (boxHeight >> 1), 3);
                }
            }
        }
        this.engine.drawSoftKeys(graphics);
    }

    /**
     * Unlocked tiers only, 39 pixels apart from y 119. The selected tier gets clipped text and the
     * highlight sprite. The count matches titleIds as built by loadRowsAndPages.
     */
    private void drawTierList(Graphics graphics) {
        this.drawFrame(graphics);
        this.drawLabel(graphics, (short)133, 74);
        GameContext gameContext = this.engine;
        SpriteBank spriteBank = gameContext.sprites;
        TextFont textFont = gameContext.getFont(1);
        int n = Math.min(gameContext.highestTier + 1, gameContext.tierCount);
        for (int tier = 0; tier < n; tier++) {
            spriteBank.drawSprite(graphics, gameContext.getTierIcon((byte)tier), 0, 41, 119 + tier * 39);
            if (tier == this.selectionIndex) {
                gameContext.drawClippedText(0, graphics, this.titleIds[tier], textFont, 41, 119 + tier * 39, 120, 6);
            } else {
                gameContext.drawText(graphics, this.titleIds[tier], textFont, 41, 119 + tier * 39, 6);
            }
            if (tier == this.selectionIndex) {
                spriteBank.drawSprite(graphics, 4, 0, 41, 119 + tier * 39);
            }
        }
        this.engine.drawSoftKeys(graphics);
    }

    /**
     * Tier badge and heading, the race menu from pageEntryIds[pageIndex], and a marker sprite at
     * the left for each race that isEntryCompleted reports. The markers step by lineHeight from y
     * 125 to line up with the menu rows.
     */
    private void drawTierRaces(Graphics graphics) {
        GameContext gameContext = this.engine;
        this.drawFrame(graphics);
        this.drawLabel(graphics, (short)133, 74);
        int left = gameContext.centerX() - 73;
        gameContext.sprites.drawSprite(graphics, gameContext.getTierBadge(this.pageIndex), 0, gameContext.centerX(), 90);
        gameContext.drawText(graphics, 134, gameContext.getFont(3), left, 90, 6);
        gameContext.drawMenu(graphics, 0, 115, this.pageEntryIds[this.pageIndex], this.selectionIndex);
        int y = 125;
        int x = left;
        for (byte entry = 0; entry < this.pageEntryIds[this.pageIndex].length; entry++) {
            if (gameContext.isEntryCompleted(this.pageIndex, entry)) {
                gameContext.sprites.drawSprite(graphics, 60, 0, x, y);
            }
            y += GameContext.lineHeight;
        }
        gameContext.drawSoftKeys(graphics);
    }

    /**
     * Black 100 by 18 box ending 7 pixels above the bottom, with labelBytes centered in it.
     * labelBytes[2] must be current, which setState keeps through creditStates.
     */
    private void drawCreditsStrip(Graphics graphics) {
        int n = this.engine.centerX();
        int n2 = this.engine.getHeight() - 7;
        int n3 = n - 50;
        this.engine.sprites.setColor(graphics, 0);
        graphics.fillRect(n3, n2 - 18, 100, 18);
        this.engine.drawTextParts(graphics, this.labelBytes, this.engine.getFont(1), n, n2 - 6, 33);
    }

    /**
     * The tab menu's top moves up one lineHeight per extra tab and by the menu paddings.
     * drawScene3D is called with false, so the world still renders even before models load, with
     * the model nodes hidden.
     */
    private void drawGarage(Graphics graphics) {
        this.drawScene3D(graphics, false);
        this.drawCentered(graphics, (short)132);
        int n = this.engine.centerY() - (this.tabIds.length - 1) * GameContext.lineHeight - GameContext.menuTopPadding - GameContext.menuBottomPadding;
        this.engine.drawMenu(graphics, 0, n, this.tabIds, this.selectionIndex);
        this.engine.drawSoftKeys(graphics);
    }

    /**
     * Shop: model, name, upgraded stats with price, and credits, plus the warning sprite when
     * credits fall short of getPrice(selectedId).
     */
    private void drawShop(Graphics graphics) {
        this.drawScene3D(graphics, true);
        this.drawCentered(graphics, (short)148);
        this.drawChoicePair(graphics, this.carNameIds[this.selectedId], true);
        this.drawStatsPanel(graphics, true, true);
        this.drawCreditsStrip(graphics);
        if (this.engine.credits < this.engine.getPrice(this.selectedId)) {
            this.drawWarning(graphics);
        }
        this.engine.drawSoftKeys(graphics);
    }

    /**
     * Sell list: like the shop without the warning. priceBytes holds the sell price written by
     * onSellListKey and setState 23.
     */
    private void drawSellList(Graphics graphics) {
        this.drawScene3D(graphics, true);
        this.drawCentered(graphics, (short)149);
        this.drawChoicePair(graphics, this.carNameIds[this.selectedId], true);
        this.drawStatsPanel(graphics, true, true);
        this.drawCreditsStrip(graphics);
        this.engine.drawSoftKeys(graphics);
    }

    /**
     * Arrows are drawn only when more than one model is owned. With a single model, resolveInput
     * keeps the cursor on row 0 and onOwnedCarsKey skips setSelectedId.
     */
    private void drawOwnedCars(Graphics graphics) {
        this.drawScene3D(graphics, true);
        this.drawCentered(graphics, this.tabIds[0]);
        boolean bl = this.engine.ownedCount > 1;
        this.drawChoicePair(graphics, this.carNameIds[this.selectedId], bl);
        this.drawStatsPanel(graphics, false, true);
        this.engine.drawSoftKeys(graphics);
    }

    /**
     * Best-times box: one 11-pixel row per time, a 16-pixel header, 5-pixel sides and an 8-pixel
     * bottom, centered on the screen. Without times, the box holds one row and is as wide as text
     * 187 plus 10 instead of 146. With 5 times, the body is 55 high and the box top is (height -
     * 79) >> 1.
     */
    private void drawBestTimes(Graphics graphics) {
        this.drawDimBackdrop(graphics);
        GameContext gameContext = this.engine;
        SpriteBank spriteBank = gameContext.sprites;
        TextFont textFont = gameContext.getFont(1);
        int[] nArray;
        int rowCount;
        int n10 = (rowCount = (nArray = this.engine.bestTimes) == null ? 1 : nArray.length) * 11;
        int n8 = 146;
        if (nArray == null) {
            n8 = gameContext.getTextWidth(187, textFont) + 10;
        }
        int n12 = n8 + 10;
        int n15;
        int n16;
        int n17 = (n16 = (n15 = this.engine.getHeight() - (n10 + 16 + 8) >> 1) + 16) + n10;
        int n14;
        int n13;
        int n18 = (n13 = (n14 = this.engine.centerX() - (n8 >> 1) - 5) + 5) + n8;
        int n19 = n13 + 6;
        int n20 = n18 - 21;
        spriteBank.setColor(graphics, 0);
        graphics.fillRect(n14, n15, n12, 16);
        graphics.fillRect(n14, n16, 5, n10);
        graphics.fillRect(n18, n16, 5, n10);
        graphics.fillRect(n14, n17, n12, 8);
        spriteBank.setColor(graphics, 2);
        graphics.fillRect(n13, n16, n8, n10);
        if (nArray == null) {
            gameContext.drawText(graphics, 187, textFont, this.engine.centerX(), n16 + 3 + 2, 3);
        } else {
            gameContext.drawTextParts(graphics, this.headerBytes, this.engine.getFont(3), n18 - 2, n15 + 8, 10);
            for (int row = 0; row < nArray.length; row++) {
                // The row just recorded gets a marker sprite on the left border.
                if (row == this.engine.lastRecordIndex) {
                    spriteBank.drawSprite(graphics, 77, 0, n14, n16 + row * 11);
                }
                int textY = n16 + row * 11 + 3;
                gameContext.drawTextParts(graphics, this.rowLabelBytes[row], textFont, n19, textY, 20);
                gameContext.drawTextParts(graphics, this.timeBytes[row], textFont, n20, textY, 24);
            }
        }
        this.engine.drawSoftKeys(graphics);
    }

    private void drawResults(Graphics graphics) {
        this.drawDimBackdrop(graphics);
        GameContext gameContext = this.engine;
        SpriteBank spriteBank = gameContext.sprites;
        TextFont textFont = gameContext.getFont(1);
        TextFont textFont2 = gameContext.getFont(3);
        short[] ids;
        // Rows on the last page are the remainder of the id count over itemsPerPage, or a full
        // page when it divides evenly. Career mode has 6 ids and 3 per page, so both pages show 3;
        // otherwise 3 ids make one full page.
        int lastPageItems = (ids = this.engine.careerMode ? EXTENDED_IDS : PRIMARY_IDS).length % this.itemsPerPage == 0 ? this.itemsPerPage : ids.length % this.itemsPerPage;
        int visible = this.currentPage == this.pageCount - 1 ? lastPageItems : this.itemsPerPage;
        int rowHeight = spriteBank.getFrameHeight(110, 0);
        int rowWidth = spriteBank.getFrameWidth(110, 0);
        int listHeight = visible * rowHeight;
        int headerHeight;
        // Box height is the header sprite, the visible rows, a 21-pixel strip for the page
        // indicator and an 8-pixel bottom border. Width is one row sprite plus 5 on each side.
        // Text positions come from sprite anchors, so they follow the art.
        int totalHeight = (headerHeight = spriteBank.getFrameHeight(61, 0)) + listHeight + 21 + 8;
        int totalWidth = rowWidth + 10;
        int top;
        int listTop = (top = gameContext.getHeight() - totalHeight >> 1) + headerHeight;
        int left;
        int innerLeft;
        int centerX = (innerLeft = (left = gameContext.getWidth() - totalWidth >> 1) + 5) + (rowWidth >> 1);
        int titleY = top + spriteBank.getAnchorY(61, 0, 0);
        int trackY = top + spriteBank.getAnchorY(61, 0, 1);
        int headingY = top + spriteBank.getAnchorY(61, 0, 2);
        int pageX;
        int pageLabelX = (pageX = innerLeft + rowWidth - 26) - 26;
        int pageY = listTop + listHeight + 21 - 9;
        int nameX = centerX + spriteBank.getAnchorX(110, 0, 0);
        int valueX = centerX + spriteBank.getAnchorX(110, 0, 1);
        int nameY = listTop + spriteBank.getAnchorY(110, 0, 0);
        int valueY = listTop + spriteBank.getAnchorY(110, 0, 1);
        spriteBank.drawSprite(graphics, 61, 0, centerX, top);
        spriteBank.setColor(graphics, 0);
        graphics.fillRect(left, listTop, 5, listHeight + 21);
        graphics.fillRect(innerLeft + rowWidth, listTop, 5, listHeight + 21);
        graphics.fillRect(left, listTop + listHeight + 21, totalWidth, 8);
        spriteBank.setColor(graphics, 14);
        graphics.fillRect(innerLeft, listTop + listHeight, rowWidth, 21);
        gameContext.drawText(graphics, 101, textFont, centerX, titleY, 17);
        gameContext.drawText(graphics, gameContext.getTrackNameId(gameContext.activeTrack), textFont2, centerX, trackY, 17);
        gameContext.drawClippedParts(0, graphics, this.headingBytes, textFont, centerX, headingY, valueX - nameX, 17);
        gameContext.drawTextParts(graphics, this.pageLabelBytes, textFont2, pageX, pageY, 3);
        gameContext.drawText(graphics, 110, textFont2, pageLabelX, pageY, 10);
        if (this.currentPage > 0) {
            spriteBank.drawSprite(graphics, 104, 0, pageX - 16, pageY);
        }
        if (this.currentPage < this.pageCount - 1) {
            spriteBank.drawSprite(graphics, 103, 0, pageX + 16, pageY);
        }
        for (int row = 0; row < visible; row++) {
            // index maps a visible row into the whole list. With 3 per page, row 1 of page 1 is
            // index 4.
            int index = row + this.itemsPerPage * this.currentPage;
            spriteBank.drawSprite(graphics, this.slotEnabled[index] ? 111 : 110, 0, centerX, listTop + row * rowHeight);
            gameContext.drawText(graphics, ids[index], textFont, nameX, nameY + row * rowHeight, 20);
            gameContext.drawTextParts(graphics, this.slotBytes[index], textFont, valueX, valueY + row * rowHeight, 24);
        }
        this.engine.drawSoftKeys(graphics);
    }

    /**
     * Prepares the results screen from the finished race. In career mode, slots 0 to 2 hold bonus,
     * prize money and their total, and offset moves the time and prize rows to slots 3 to 5. A
     * zero result time, record time or prize shows text 105 alone. slotEnabled marks which of
     * those three rows were records, and the money rows are set to false.
     */
    private void loadRowData() {
        short[] ids = this.engine.careerMode ? EXTENDED_IDS : PRIMARY_IDS;
        this.currentPage = 0;
        // Integer division. Both id lists have multiples of 3 entries, giving 2 pages in career
        // mode and 1 otherwise.
        this.pageCount = ids.length / this.itemsPerPage;
        this.pageLabelBytes[0] = GameContext.numberToBytes(this.currentPage + 1);
        this.pageLabelBytes[2] = GameContext.numberToBytes(this.pageCount);
        int track = this.engine.activeTrack;
        byte[] noneBytes = this.engine.getText(105).getBytes();
        this.headingBytes = new byte[][]{this.engine.getText(28).getBytes(), GameContext.toBytes(FixedMath.toText(this.engine.distance >> 7)), this.engine.getText(122).getBytes()};
        int resultTime = this.engine.getResultTime(track);
        int recordTime = this.engine.getRecordTime(track);
        int prize = this.engine.getResultPrize(track);
        int bonus = this.engine.bonusMoney;
        int prizeMoney = this.engine.prizeMoney;
        int total = bonus + prizeMoney;
        this.slotBytes = new byte[ids.length][][];
        int offset = 0;
        if (this.slotBytes.length > 3) {
            offset = 3;
            this.slotBytes[0] = new byte[][]{this.captionBytes, GameContext.numberToBytes(bonus)};
            this.slotBytes[1] = new byte[][]{this.captionBytes, GameContext.numberToBytes(prizeMoney)};
            this.slotBytes[2] = new byte[][]{this.captionBytes, GameContext.numberToBytes(total)};
            this.slotEnabled = new boolean[]{false, false, false, this.engine.firstRecord, this.engine.secondRecord, this.engine.thirdRecord};
        } else {
            this.slotEnabled = new boolean[]{this.engine.firstRecord, this.engine.secondRecord, this.engine.thirdRecord};
        }
        // A zero time means no result. It shows as the single part from text 105 instead of being
        // formatted.
        if (resultTime == 0) {
            this.slotBytes[0 + offset] = new byte[][]{noneBytes};
        } else {
            this.slotBytes[0 + offset] = GameContext.timeToParts(resultTime);
        }
        if (recordTime == 0) {
            this.slotBytes[1 + offset] = new byte[][]{noneBytes};
        } else {
            this.slotBytes[1 + offset] = GameContext.timeToParts(recordTime);
        }
        if (prize == 0) {
            this.slotBytes[2 + offset] = new byte[][]{noneBytes};
            return;
        }
        this.slotBytes[2 + offset] = new byte[][]{this.captionBytes, GameContext.numberToBytes(prize)};
    }

    /**
     * Tier-cleared notice: an upper panel with the cleared tier's icon and title, and a lower
     * panel with the next tier's. titleIds is indexed at currentTier + 1, so that tier must be
     * among those loadRowsAndPages loaded. Icons come from TierTable.iconIds at twice the tier
     * index.
     */
    private void drawTierCleared(Graphics graphics) {
        this.drawDimBackdrop(graphics);
        GameContext gameContext = this.engine;
        SpriteBank spriteBank = gameContext.sprites;
        TextFont textFont = gameContext.getFont(1);
        TextFont textFont2 = gameContext.getFont(3);
        int n;
        int n2 = (n = gameContext.centerX()) - 75;
        int n3;
        int n4 = (n3 = gameContext.getHeight() - 32) - 32;
        byte by2 = gameContext.currentTier;
        int n6 = 65 + spriteBank.getAnchorY(113, 0, 0);
        int n7 = 65 + spriteBank.getAnchorY(113, 0, 1);
        int n8 = n3 + spriteBank.getAnchorY(114, 0, 0);
        spriteBank.drawSprite(graphics, 113, 0, n, 65);
        spriteBank.drawSprite(graphics, TierTable.iconIds[by2 << 1], 0, n2, 115);
        gameContext.drawText(graphics, 135, textFont2, n, n6, 17);
        gameContext.drawWrappedText(graphics, textFont, 9, n, n7, 17);
        gameContext.drawText(graphics, this.titleIds[by2], textFont, n2, 115, 6);
        spriteBank.drawSprite(graphics, 114, 0, n, n3);
        spriteBank.drawSprite(graphics, TierTable.iconIds[by2 + 1 << 1], 0, n2, n4);
        gameContext.drawText(graphics, 137, textFont2, n, n8, 17);
        gameContext.drawText(graphics, this.titleIds[by2 + 1], textFont, n2, n4, 6);
        this.engine.drawSoftKeys(graphics);
    }

    /**
     * Message box 10 pixels in from the sides and 25 from the top and bottom. Text 206 is wrapped
     * and drawn down from y 35, text 207 is drawn against y height - 35, and a color-3 bar with a
     * tier message sits in the gap between them. The message is 208 for highestTier 1, 209 for 2,
     * and 210 otherwise.
     */
    private void drawTierOpen(Graphics graphics) {
        this.drawDimBackdrop(graphics);
        int n3 = this.engine.getWidth() - 20;
        int n4 = this.engine.getHeight() - 50;
        int n5 = (this.engine.getWidth() >> 1) - (n3 >> 1);
        int n6 = (this.engine.getHeight() >> 1) - (n4 >> 1);
        int n7 = n3 - 10 - 10;
        TextFont textFont;
        int n8 = (textFont = this.engine.getFont(1)).height + 4;
        int n9;
        int messageX = n9 = this.engine.getWidth() >> 1;
        int n11 = n9;
        int n13 = this.engine.getHeight() - 25 - 5 - 5;
        this.engine.sprites.setColor(graphics, 0);
        graphics.fillRect(n5, n6, n3, n4);
        this.engine.sprites.setColor(graphics, 14);
        graphics.fillRect(n5 + 5, n6 + 5, n3 - 10, n4 - 10);
        this.engine.wrapText(206, textFont, n7);
        this.engine.drawWrappedText(graphics, textFont, n8, n9, 35, 17);
        int n14 = this.engine.wrappedLineCount * n8;
        this.engine.wrapText(207, textFont, n7);
        this.engine.drawWrappedText(graphics, textFont, n8, n11, n13, 33);
        int n15 = this.engine.wrappedLineCount * n8;
        // Middle of the gap between the two texts. For height 320, n14 22 and n15 11, the first
        // text ends at 57 and the second starts at 274, giving y 57 + (217 >> 1) = 165.
        int n17 = 35 + n14 + (this.engine.getHeight() - (this.engine.getHeight() - n13 + n15) - (35 + n14) >> 1);
        this.engine.sprites.setColor(graphics, 3);
        graphics.fillRect(15, n17 - 2, n3 - 10, n8);
        switch (this.engine.highestTier) {
            case 1: {
                this.engine.drawText(graphics, 208, textFont, messageX, n17, 17);
                break;
            }
            case 2: {
                this.engine.drawText(graphics, 209, textFont, messageX, n17, 17);
                break;
            }
            default: {
                this.engine.drawText(graphics, 210, textFont, messageX, n17, 17);
            }
        }
        this.engine.drawSoftKeys(graphics);
    }

    /**
     * Career complete: the model behind a top banner with two headings, and a bottom banner with
     * the text wrapped in setState 29.
     */
    private void drawCareerComplete(Graphics graphics) {
        this.drawScene3D(graphics, true);
        GameContext gameContext = this.engine;
        SpriteBank spriteBank = gameContext.sprites;
        TextFont textFont = gameContext.getFont(1);
        TextFont textFont2 = gameContext.getFont(3);
        int n = gameContext.centerX();
        int n2 = 6 + spriteBank.getAnchorY(81, 0, 0);
        int n3 = 6 + spriteBank.getAnchorY(81, 0, 1);
        int n4;
        int n5 = (n4 = gameContext.getHeight() - 18) + spriteBank.getAnchorY(80, 0, 0);
        spriteBank.drawSprite(graphics, 81, 0, n, 6);
        gameContext.drawText(graphics, 135, textFont2, n, n2, 17);
        gameContext.drawText(graphics, 138, textFont2, n, n3, 17);
        spriteBank.drawSprite(graphics, 80, 0, n, n4);
        gameContext.drawWrappedText(graphics, textFont, 9, n, n5 - 10, 17);
        this.engine.drawSoftKeys(graphics);
    }

    private void drawStatistics(Graphics graphics) {
        this.drawDimBackdrop(graphics);
        GameContext gameContext = this.engine;
        SpriteBank spriteBank = gameContext.sprites;
        TextFont textFont = gameContext.getFont(1);
        TextFont textFont2 = gameContext.getFont(3);
        int n = gameContext.centerX();
        int n2 = 65 + spriteBank.getAnchorY(79, 0, 0);
        int n3 = n + spriteBank.getAnchorX(79, 0, 1);
        int n4 = 65 + spriteBank.getAnchorY(79, 0, 1);
        int n5 = n + spriteBank.getAnchorX(79, 0, 2);
        int n6 = 65 + spriteBank.getAnchorY(79, 0, 2);
        int n7 = n + spriteBank.getAnchorX(79, 0, 3);
        int n8 = 65 + spriteBank.getAnchorY(79, 0, 3);
        spriteBank.drawSprite(graphics, 79, 0, n, 65);
        gameContext.drawText(graphics, 140, textFont2, n, n2, 17);
        for (int row = 0; row < TRIPLE_IDS.length; row++) {
            gameContext.drawText(graphics, TRIPLE_IDS[row], textFont, n3, n4 + row * 11, 20);
            gameContext.drawBytes(graphics, this.rowBytes[row], textFont, n7, n4 + row * 11, 24);
        }
        for (int row = 0; row < PAIR_IDS.length; row++) {
            gameContext.drawText(graphics, PAIR_IDS[row], textFont, n5, n6 + row * 10, 20);
            gameContext.drawTextParts(graphics, this.subRowBytes[row], textFont, n7, n6 + row * 10, 24);
        }
        for (int row = 0; row < DUO_IDS.length; row++) {
            gameContext.drawText(graphics, DUO_IDS[row], textFont, n5, n8 + row * 10, 20);
            if (row == 0) {
                // The extra 10 applies only to row 1, so the difficulty line sits 20 pixels below
                // the owned count, not 10.
                gameContext.drawBytes(graphics, this.footerBytes[row], textFont, n7, n8 + row * 10 + (row == 1 ? 10 : 0), 24);
            } else {
                gameContext.drawClippedText(row, graphics, TextTable.difficultyNames[gameContext.difficulty], textFont, n7, n8 + row * 10 + (row == 1 ? 10 : 0), 150, 24);
            }
        }
        this.engine.drawSoftKeys(graphics);
    }

    private void loadStatistics() {
        GameContext gameContext = this.engine;
        this.rowBytes = new byte[][]{GameContext.numberToBytes(gameContext.raceSize), GameContext.numberToBytes(gameContext.raceScore), GameContext.numberToBytes(gameContext.racePosition)};
        this.subRowBytes = new byte[][][]{{this.captionBytes, GameContext.numberToBytes(gameContext.totalEarnings)}, {this.captionBytes, GameContext.numberToBytes(gameContext.getTotalSpent())}};
        // The second entry only fills the slot. drawStatistics draws the difficulty name there
        // instead.
        this.footerBytes = new byte[][]{GameContext.numberToBytes(gameContext.ownedCount), {0}};
    }

    /**
     * Race-over menu centered on the screen, with a title bar 23 pixels above the menu top.
     */
    private void drawRaceOver(Graphics graphics) {
        this.drawDimBackdrop(graphics);
        this.drawCentered(graphics, (short)99);
        int n = this.engine.centerY() - GameContext.lineHeight - GameContext.menuTopPadding - GameContext.menuBottomPadding;
        this.engine.drawMenu(graphics, 0, n, this.sideIds, this.selectionIndex);
        int n2 = n - 23;
        GameContext gameContext = this.engine;
        gameContext.sprites.drawSprite(graphics, 112, 0, gameContext.centerX(), n2);
        gameContext.drawText(graphics, 118, gameContext.getFont(1), gameContext.centerX(), n2, 3);
        this.engine.drawSoftKeys(graphics);
    }

    /**
     * Question box sized by fixed 16-bit fractions of screen height and width, with a 16-pixel
     * black title band, 5-pixel sides and an 8-pixel bottom. The title id goes at the left of the
     * band, and the wrapped text is centered in the body. The matching wrapText must therefore run
     * first, as enableOverlay and setState 20, 22, 24, 35 and 36 do.
     */
    private void drawHeadline(Graphics graphics, int n) {
        SpriteBank spriteBank = this.engine.sprites;
        int n2 = this.engine.getHeight() * 41123 >> 16;
        int n3 = this.engine.getWidth() * 58089 >> 16;
        int n4 = this.engine.getHeight() - n2 >> 1;
        int n5 = n4 + 16;
        int n6 = n2 - 16 - 8;
        int n7 = this.engine.getWidth() - n3 >> 1;
        int n8 = n7 + 5;
        int n9 = n3 - 10;
        int n10 = n8 + 2;
        int n11 = n4 + 8;
        int n12 = n8 + (n9 >> 1);
        int n13 = n5 + (n6 >> 1);
        spriteBank.setColor(graphics, 0);
        graphics.fillRect(n7, n4, n3, 16);
        graphics.fillRect(n7, n5, 5, n6);
        graphics.fillRect(n8 + n9, n5, 5, n6);
        graphics.fillRect(n7, n5 + n6, n3, 8);
        spriteBank.setColor(graphics, 14);
        graphics.fillRect(n8, n5, n9, n6);
        this.engine.drawText(graphics, n, this.engine.getFont(3), n10, n11, 6);
        this.engine.drawWrappedText(graphics, this.engine.getFont(1), 10, n12, n13, 3);
        this.engine.drawSoftKeys(graphics);
    }

    /**
     * Before any key handling, a queued state is applied once engine.isFadeComplete() is true, and
     * that call consumes the input. While the engine is animating, input is ignored. Otherwise,
     * the key bits n and the command code n2 go to the handler for the current state.
     */
    public final void handleInput(int n, int n2) {
        if (this.engine.isFadeComplete() && this.pendingState != -1) {
            this.setState(this.pendingState);
            this.engine.releaseKeys();
            this.pendingState = -1;
            return;
        }
        if (this.engine.isAnimating()) {
            return;
        }
        switch (this.state) {
            case 0: 
            case 8: {
                this.onSlotListKey(n, n2);
                return;
            }
            case 1: {
                this.onSoundQuestionKey(n, n2);
                return;
            }
            case 2: {
                return;
            }
            case 3: {
                return;
            }
            case 4: {
                if (this.overlayShown) {
                    this.onShopQuestionKey(n, n2);
                    return;
                }
                this.onMainMenu(n, n2);
                return;
            }
            case 5: {
                this.onCarChoiceKey(n, n2);
                return;
            }
            case 6: {
                this.onTrackChoiceKey(n, n2);
                return;
            }
            case 7: {
                this.onOptionsKey(n, n2);
                return;
            }
            case 9: 
            case 10: {
                this.onInfoPageKey(n, n2);
                return;
            }
            case 11: {
                this.onCareerKey(n, n2);
                return;
            }
            case 12: {
                this.onUpgradeGroupKey(n, n2);
                return;
            }
            case 13: {
                this.onUpgradeLevelKey(n, n2);
                return;
            }
            case 14: {
                this.onUpgradeConfirmKey(n, n2);
                return;
            }
            case 15: {
                this.onTierListKey(n, n2);
                return;
            }
            case 16: {
                this.onTierRacesKey(n, n2);
                return;
            }
            case 17: {
                this.onGarageKey(n, n2);
                return;
            }
            case 18: {
                this.onOwnedCarsKey(n, n2);
                return;
            }
            case 19: 
            case 21: {
                this.onShopKey(n, n2);
                return;
            }
            case 20: 
            case 22: {
                this.onBuyConfirmKey(n, n2);
                return;
            }
            case 23: {
                this.onSellListKey(n, n2);
                return;
            }
            case 24: {
                this.onSellConfirmKey(n, n2);
                return;
            }
            case 25: {
                this.onBestTimesKey(n, n2);
                return;
            }
            case 26: {
                this.onResultsKey(n, n2);
                return;
            }
            case 27: {
                this.onTierClearedKey(n, n2);
                return;
            }
            case 28: {
                this.onTierOpenKey(n, n2);
                return;
            }
            case 29: {
                this.onCareerCompleteKey(n, n2);
                return;
            }
            case 30: {
                this.onStatisticsKey(n, n2);
                return;
            }
            case 31: {
                this.onRaceOverKey(n, n2);
                return;
            }
            case 35: {
                this.onExitQuestionKey(n, n2);
                return;
            }
            case 36: {
                this.onResetQuestionKey(n, n2);
                return;
            }
            case 41: {
                this.onBonusPageKey(n, n2);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * On select, stores the chosen slot, saves settings and reloads the text parts for that slot.
     * From state 8, opened from options, it returns to options. From state 0, at first start, it
     * goes on to the sound question. Back works only in state 8.
     */
    private void onSlotListKey(int n, int n2) {
        byte by2;
        switch (by2 = this.resolveInput(n, n2, this.slotNameIds.length, 0)) {
            case 1: {
                this.engine.selectSaveSlot(this.selectionIndex);
                this.engine.saveSettings();
                this.loadTexts();
                if (this.state == 8) {
                    this.setState((byte)7);
                    return;
                }
                this.setState((byte)1);
                return;
            }
            case 2: {
                if (this.state == 8) {
                    this.setState((byte)7);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 9 and 10 are the two commands set up by setSoftKeys(10, 9) in setState 1: 9 turns sound on
     * and 10 turns it off. Both refresh the option labels and queue the splash.
     */
    private void onSoundQuestionKey(int n, int n2) {
        if (n2 == 9) {
            this.engine.resetKeys();
            this.engine.setSoundEnabled(true);
            this.loadFlagLabels();
            this.queueState((byte)2);
            return;
        }
        if (n2 == 10) {
            this.engine.resetKeys();
            this.engine.setSoundEnabled(false);
            this.loadFlagLabels();
            this.queueState((byte)2);
        }
    }

    /**
     * Select acts on the id under the cursor, not the row, because rows shift with the optional
     * entries. Entry 31 shows the question overlay once the workshop is unlocked and opens the
     * shop directly otherwise. Back opens the exit question at once, without a fade.
     */
    private void onMainMenu(int n, int n2) {
        byte by2;
        switch (by2 = this.resolveInput(n, n2, this.menuIds.length, 0)) {
            case 1: {
                switch (this.menuIds[this.selectionIndex]) {
                    case 1: {
                        this.engine.openBonus();
                        break;
                    }
                    case 29: {
                        this.queueState((byte)5);
                        break;
                    }
                    case 30: {
                        this.queueState((byte)11);
                        break;
                    }
                    case 31: {
                        if (this.engine.workshopUnlocked) {
                            this.enableOverlay();
                            break;
                        }
                        this.queueState((byte)19);
                        break;
                    }
                    case 32: {
                        this.queueState((byte)7);
                        break;
                    }
                    case 34: {
                        this.queueState((byte)10);
                        break;
                    }
                    case 35: {
                        this.queueState((byte)9);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                return;
            }
            case 2: {
                this.setState((byte)35);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Continue from best times: raceMode 1 goes straight to chooseNext, a race flagged
     * exitAfterRace returns to the career screen or the main menu, and anything else shows the
     * results screen 26.
     */
    private void onBestTimesKey(int n, int n2) {
        if ((n & 4128) != 0 || n2 == 2) {
            this.engine.resetKeys();
            this.engine.consumeKeys(4128);
            this.engine.sound.play(8);
            if (this.engine.raceMode == 1) {
                this.chooseNext();
                return;
            }
            if (this.engine.exitAfterRace) {
                if (this.engine.careerMode) {
                    this.queueState((byte)11);
                    return;
                }
                this.queueState((byte)4);
                return;
            }
            this.queueState((byte)26);
        }
    }

    private void onRaceOverKey(int n, int n2) {
        byte by2;
        if ((by2 = this.resolveInput(n, n2, this.sideIds.length, 0)) == 1) {
            // Entry 20 races the same track again. Any other entry goes back, to the tier page in
            // career mode or to the main menu otherwise.
            if (this.sideIds[this.selectionIndex] == 20) {
                this.engine.resetKeys();
                // The rerun uses the current activeTrack. tick hands raceTrack to the engine after
                // the fade into 32.
                this.raceTrack = (byte)this.engine.activeTrack;
                this.engine.sound.play(8);
                this.queueState((byte)32);
                return;
            }
            this.engine.resetKeys();
            this.engine.sound.play(7);
            if (this.engine.careerMode) {
                this.enterPageSelect();
                return;
            }
            this.queueState((byte)4);
        }
    }

    /**
     * 9 confirms: pendingAction -1 makes setState 33 call engine.exitGame. 10 or 3 returns to the
     * main menu without a fade.
     */
    private void onExitQuestionKey(int n, int n2) {
        if (n2 == 9) {
            this.engine.resetKeys();
            this.pendingAction = -1;
            this.setState((byte)33);
            return;
        }
        if (n2 == 10 || n2 == 3) {
            this.engine.resetKeys();
            this.setState((byte)4);
        }
    }

    /**
     * Extras input goes to the engine first. Then command 4 returns to state 0, and 10 or 7 exits
     * the game.
     */
    private void onBonusPageKey(int n, int n2) {
        this.engine.handleExtrasInput(n, n2);
        if (n2 == 4) {
            this.engine.resetKeys();
            this.setState((byte)0);
            return;
        }
        if (n2 == 10 || n2 == 7) {
            this.engine.resetKeys();
            this.engine.exitGame();
        }
    }

    /**
     * Page keys move between 0 and pageCount - 1 and refresh the page number part. At the first or
     * last page, they fall through to the checks below. Their masks are the move masks
     * resolveInput uses with flag 1. Command 3 goes back to best times, and select continues
     * through chooseNext.
     */
    private void onResultsKey(int n, int n2) {
        if ((n & 32784) != 0 && this.currentPage > 0) {
            this.engine.consumeKeys(32784);
            --this.currentPage;
            this.pageLabelBytes[0] = GameContext.numberToBytes(this.currentPage + 1);
            return;
        }
        if ((n & 65600) != 0 && this.currentPage < this.pageCount - 1) {
            this.engine.consumeKeys(65600);
            ++this.currentPage;
            this.pageLabelBytes[0] = GameContext.numberToBytes(this.currentPage + 1);
            return;
        }
        if ((n & 4128) == 0 && n2 != 2) {
            if (n2 == 3) {
                this.engine.resetKeys();
                this.engine.sound.play(7);
                this.queueState((byte)25);
            }
            return;
        }
        this.engine.resetKeys();
        this.engine.consumeKeys(4128);
        this.engine.sound.play(8);
        this.chooseNext();
    }

    /**
     * A cleared tier leads to the tier-open notice, otherwise back to the career screen.
     */
    private void onTierClearedKey(int n, int n2) {
        if ((n & 4128) != 0 || n2 == 4) {
            this.engine.resetKeys();
            this.engine.consumeKeys(4128);
            if (this.engine.tierCleared) {
                this.queueState((byte)28);
                return;
            }
            this.queueState((byte)11);
        }
    }

    private void onTierOpenKey(int n, int n2) {
        if ((n & 4128) != 0 || n2 == 4) {
            this.engine.resetKeys();
            this.engine.consumeKeys(4128);
            // Reaching highestTier == tierCount means every tier is done, so the final notice (30)
            // is shown instead of the career screen.
            if (this.engine.highestTier == this.engine.tierCount) {
                this.queueState((byte)30);
                return;
            }
            this.queueState((byte)11);
        }
    }

    /**
     * When a tier was cleared, the tier-open notice comes first; otherwise statistics are shown.
     */
    private void onCareerCompleteKey(int n, int n2) {
        if ((n & 4128) != 0 || n2 == 4) {
            this.engine.resetKeys();
            this.engine.consumeKeys(4128);
            if (this.engine.tierCleared) {
                this.queueState((byte)28);
                return;
            }
            this.queueState((byte)30);
        }
    }

    private void onStatisticsKey(int n, int n2) {
        if ((n & 4128) != 0 || n2 == 4) {
            this.engine.resetKeys();
            this.engine.consumeKeys(4128);
            this.queueState((byte)11);
        }
    }

    /**
     * Shows the shop question over the main menu, with text 144 wrapped to 130 pixels and the
     * yes/no soft keys. disableOverlay restores the menu soft keys.
     */
    private void enableOverlay() {
        this.overlayShown = true;
        this.engine.wrapText(144, this.engine.getFont(1), 130);
        this.engine.setSoftKeys(10, 9);
    }

    private void disableOverlay() {
        this.overlayShown = false;
        this.engine.setSoftKeys(7, 6);
    }

    /**
     * 9 opens the shop. 10 or 3 only hides the overlay, so the menu stays in state 4.
     */
    private void onShopQuestionKey(int n, int n2) {
        if (n2 == 9) {
            this.engine.resetKeys();
            this.engine.sound.play(8);
            this.queueState((byte)19);
            return;
        }
        if (n2 == 10 || n2 == 3) {
            this.engine.resetKeys();
            this.engine.sound.play(7);
            this.disableOverlay();
        }
    }

    /**
     * Only in state 7, on rows 0 to 2 (the flag rows), may mask 4128 keys skip the select path.
     * Those presses then reach resolveInput's return-4 branch, and onOptionsKey turns that into a
     * toggle.
     */
    private boolean isLocked() {
        if (this.state == 7 && this.selectionIndex < 3) {
            return false;
        }
        return true;
    }

    /**
     * Shared list handler. It returns 1 for select (mask 4128 keys when isLocked, or commands 6, 9
     * and 2), 2 for back (commands 3, 10 and 7), 3 after moving the cursor, 4 for keys in a third
     * mask, and 0 otherwise. n3 is the list length, and n4 holds flags: bit 1 picks the alternate
     * key masks, and bit 2 clamps at the ends instead of wrapping. With n3 4 and the cursor at 3,
     * next gives 0 when wrapping and stays at 3 when clamping.
     */
    private byte resolveInput(int n, int n2, int n3, int n4) {
        // Select is tested first, so a select command wins over move keys arriving in the same
        // call.
        if ((n & 4128) != 0 && this.isLocked() || n2 == 6 || n2 == 9 || n2 == 2) {
            this.engine.resetKeys();
            this.engine.consumeKeys(4128);
            this.engine.sound.play(8);
            return 1;
        }
        if (n2 != 3 && n2 != 10 && n2 != 7) {
            int n5 = (n4 & 1) != 0 ? 65600 : 16640;
            int n6 = (n4 & 1) != 0 ? 32784 : 8196;
            int n7 = (n4 & 1) != 0 ? 24836 : 102512;
            boolean bl = (n & n5) != 0;
            boolean bl2 = (n & n6) != 0;
            boolean bl3 = (n & n7) != 0;
            if (bl) {
                this.engine.consumeKeys(n5);
                if (++this.selectionIndex >= n3) {
                    if ((n4 & 2) != 0) {
                        this.selectionIndex = (byte)(n3 - 1);
                    } else {
                        this.selectionIndex = (byte)0;
                    }
                }
                this.engine.sound.play(10);
                return 3;
            }
            if (bl2) {
                this.engine.consumeKeys(n6);
                // With n3 0, moving back wraps to -1. onUpgradeLevelKey resets the cursor to 0 for
                // that empty case.
                if (--this.selectionIndex < 0) {
                    if ((n4 & 2) != 0) {
                        this.selectionIndex = (byte)0;
                    } else {
                        this.selectionIndex = (byte)(n3 - 1);
                    }
                }
                this.engine.sound.play(10);
                return 3;
            }
            if (bl3) {
                this.engine.consumeKeys(n7);
                // The toggle sound plays only when sound is on.
                if (this.engine.soundEnabled) {
                    this.engine.sound.play(9);
                }
                return 4;
            }
            return 0;
        }
        // Back clears all keys and plays the back sound before returning 2.
        this.engine.resetKeys();
        this.engine.sound.play(7);
        return 2;
    }

    /**
     * Moving shows the model at the cursor index. Select queues the track list, and back queues
     * the main menu. setState stores the cursor as engine.currentModel when state 5 is left.
     */
    private void onCarChoiceKey(int n, int n2) {
        byte by2;
        switch (by2 = this.resolveInput(n, n2, this.engine.getModelCount(), 1)) {
            case 1: {
                this.queueState((byte)6);
                return;
            }
            case 2: {
                this.queueState((byte)4);
                return;
            }
            case 3: {
                this.setSelectedId(this.selectionIndex);
                break;
            }
            default: {
                break;
            }
        }
    }

    private void onTrackChoiceKey(int n, int n2) {
        byte by2;
        switch (by2 = this.resolveInput(n, n2, this.engine.getSelectableCount(), 2)) {
            case 1: {
                // Sets up a free race on the chosen track: raceType 3, prepareRace with -1 for
                // tier and entry, and activeTrack and raceMode from the track. raceTrack is kept
                // for the hand-off tick makes after the fade into 32.
                this.engine.raceType = 3;
                this.engine.prepareRace(false, (byte)-1, (byte)-1);
                byte track = this.engine.getSelectable(this.selectionIndex);
                this.engine.activeTrack = track;
                this.engine.raceMode = (byte)this.engine.getTrackRaceMode(track);
                this.raceTrack = track;
                this.queueState((byte)32);
                return;
            }
            case 2: {
                this.queueState((byte)5);
                break;
            }
            default: {
                break;
            }
        }
    }

    private void onOptionsKey(int n, int n2) {
        byte by2;
        switch (by2 = this.resolveInput(n, n2, this.rowIds.length, 0)) {
            case 1: {
                short s;
                // Select acts only on two rows: 197 opens the reset question and 3 opens the
                // save-slot list. Both open without a fade.
                if ((s = this.rowIds[this.selectionIndex]) == 197) {
                    this.setState((byte)36);
                    return;
                }
                if (s == 3) {
                    this.setState((byte)8);
                    return;
                }
                break;
            }
            case 2: {
                this.queueState((byte)4);
                break;
            }
            case 4: {
                short s;
                // Code 4 toggles the row's setting: 88 is sound with a test sound, 89 is vibration
                // with a 400 vibrate, 90 is hints. Labels are rebuilt and settings saved even for
                // rows without a toggle.
                if ((s = this.rowIds[this.selectionIndex]) == 88) {
                    this.engine.setSoundEnabled(!this.engine.soundEnabled);
                    this.engine.sound.play(8);
                } else if (s == 89) {
                    this.engine.vibrationEnabled = !this.engine.vibrationEnabled;
                    this.engine.vibrate(400);
                } else if (s == 90) {
                    this.engine.hintsEnabled = !this.engine.hintsEnabled;
                }
                this.loadFlagLabels();
                this.engine.saveSettings();
                return;
            }
            default: {
                break;
            }
        }
    }

    private void onResetQuestionKey(int n, int n2) {
        if (n2 == 9) {
            this.engine.resetKeys();
            // 9 resets progress and queues the main menu.
            this.engine.resetProgress();
            this.queueState((byte)4);
            return;
        }
        if (n2 == 10 || n2 == 3) {
            this.engine.resetKeys();
            this.setState((byte)7);
            // setState 7 resets the cursor to 0, so it is set to 3 afterwards to land back on the
            // reset row.
            this.selectionIndex = (byte)3;
        }
    }

    private void onInfoPageKey(int n, int n2) {
        // Keys scroll the page first. Command 3 then leaves for the main menu.
        this.engine.scrollText(n, n2);
        if (n2 == 3) {
            this.engine.resetKeys();
            this.engine.sound.play(7);
            this.queueState((byte)4);
        }
    }

    private void onCareerKey(int n, int n2) {
        byte by2;
        switch (by2 = this.resolveInput(n, n2, this.footerIds.length, 0)) {
            case 1: {
                // Career footer: 131 opens upgrades, 132 the garage, 133 the tier list, and 141
                // the main menu.
                switch (this.footerIds[this.selectionIndex]) {
                    case 131: {
                        this.queueState((byte)12);
                        break;
                    }
                    case 132: {
                        this.queueState((byte)17);
                        break;
                    }
                    case 133: {
                        this.queueState((byte)15);
                        break;
                    }
                    case 141: {
                        this.queueState((byte)4);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                return;
            }
            case 2: {
                this.queueState((byte)4);
                break;
            }
            default: {
                break;
            }
        }
    }

    private void onUpgradeGroupKey(int n, int n2) {
        byte by2;
        switch (by2 = this.resolveInput(n, n2, this.upgradeNameIds.length, 1)) {
            case 1: {
                // Entering the level list uses setState directly, so it opens without a fade, and
                // setState 13 copies the cursor into groupIndex.
                this.setState((byte)13);
                return;
            }
            case 2: {
                this.queueState((byte)11);
                break;
            }
            default: {
                break;
            }
        }
    }

    private void onUpgradeLevelKey(int n, int n2) {
        byte by2 = this.resolveInput(n, n2, this.itemValueIds[this.groupIndex].length, 0);
        // An empty group list leaves nothing to select, and any wrap inside resolveInput is undone
        // here.
        if (this.itemValueIds[this.groupIndex].length == 0) {
            this.selectionIndex = (byte)0;
        }
        switch (by2) {
            case 1: {
                // Select opens the confirm screen only when a row exists and credits cover its
                // price at rowOffset. tick uses the same test to show the select key.
                if (this.itemValueIds[this.groupIndex].length != 0) {
                    int n3 = this.rowOffset();
                    int price = this.engine.upgradePrices[this.groupIndex][n3];
                    if (this.engine.credits >= price) {
                        this.setState((byte)14);
                        return;
                    }
                }
                break;
            }
            case 2: {
                this.setState((byte)12);
                break;
            }
            default: {
                break;
            }
        }
    }

    private void onUpgradeConfirmKey(int n, int n2) {
        if (n2 == 9) {
            this.engine.resetKeys();
            // Buys the level shown on the selected row. That is the offset plus one, the same
            // value drawUpgrades passes as the preview level.
            byte by2 = (byte)(this.rowOffset() + 1);
            this.engine.buyUpgrade(this.engine.currentModel, this.groupIndex, by2);
            this.engine.sound.play(8);
            // setState 13 reloads the item lists and keeps the cursor only if that row still
            // exists.
            this.setState((byte)13);
            return;
        }
        if (n2 == 10) {
            this.engine.resetKeys();
            this.engine.sound.play(7);
            this.setState((byte)13);
        }
    }

    private void onTierListKey(int n, int n2) {
        byte by2;
        // The list length is the same min of highestTier + 1 and tierCount that drawTierList and
        // loadRowsAndPages use.
        switch (by2 = this.resolveInput(n, n2, Math.min(this.engine.highestTier + 1, this.engine.tierCount), 0)) {
            case 1: {
                this.queueState((byte)16);
                return;
            }
            case 2: {
                this.queueState((byte)11);
                break;
            }
            default: {
                break;
            }
        }
    }

    private void onTierRacesKey(int n, int n2) {
        byte by2;
        switch (by2 = this.resolveInput(n, n2, this.pageEntryIds[this.pageIndex].length, 0)) {
            case 1: {
                // Select starts a career race: track and mode come from the tier entry,
                // prepareRace gets the tier and entry, and state 32 hands raceTrack over after the
                // fade.
                this.raceTrack = this.engine.getEntryTrack(this.pageIndex, this.selectionIndex);
                this.engine.activeTrack = this.raceTrack;
                this.engine.raceMode = this.engine.getEntryMode(this.pageIndex, this.selectionIndex);
                this.engine.raceType = 3;
                this.engine.prepareRace(true, this.pageIndex, this.selectionIndex);
                this.queueState((byte)32);
                return;
            }
            case 2: {
                this.queueState((byte)15);
                break;
            }
            default: {
                break;
            }
        }
    }

    private void onGarageKey(int n, int n2) {
        byte by2;
        switch (by2 = this.resolveInput(n, n2, this.tabIds.length, 0)) {
            case 1: {
                // Garage tabs: 149 opens the sell list, 150 or 151 the owned list, and 152 the
                // shop.
                switch (this.tabIds[this.selectionIndex]) {
                    case 149: {
                        this.queueState((byte)23);
                        break;
                    }
                    case 150: 
                    case 151: {
                        this.queueState((byte)18);
                        break;
                    }
                    case 152: {
                        this.queueState((byte)21);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                return;
            }
            case 2: {
                this.queueState((byte)11);
                break;
            }
            default: {
                break;
            }
        }
    }

    private void onShopKey(int n, int n2) {
        byte by2;
        // The list covers unowned models only, so the cursor indexes getUnownedModel.
        switch (by2 = this.resolveInput(n, n2, this.engine.getModelCount() - this.engine.ownedCount, 1)) {
            case 1: {
                // A purchase needs enough credits. The question opened is 22 from the garage shop
                // (21) and 20 from the main-menu shop (19).
                if (this.engine.credits >= this.engine.getPrice(this.selectedId)) {
                    this.setState(this.state == 21 ? (byte)22 : (byte)20);
                    return;
                }
                break;
            }
            case 2: {
                // Back from the main-menu shop reloads the menu ids, since a purchase there can
                // add the workshop entry, then returns to the main menu. The garage shop returns
                // to the garage.
                if (this.state == 19) {
                    this.loadMenuIds();
                    this.queueState((byte)4);
                    return;
                }
                this.queueState((byte)17);
                return;
            }
            case 3: {
                // Moving shows the unowned model at the cursor and writes its price into the price
                // box.
                this.setSelectedId(this.engine.getUnownedModel(this.selectionIndex));
                this.priceBytes[1] = GameContext.numberToBytes(this.engine.getPrice(this.selectedId));
                break;
            }
            default: {
                break;
            }
        }
    }

    private void onBuyConfirmKey(int n, int n2) {
        if (n2 == 9) {
            this.engine.resetKeys();
            if (this.engine.credits >= this.engine.getPrice(this.selectedId)) {
                // A purchase from the main-menu shop unlocks the workshop and reloads texts and
                // track labels.
                if (this.state == 20) {
                    this.engine.workshopUnlocked = true;
                    this.loadTexts();
                    this.loadItemLabels();
                }
                byte by2 = this.engine.getUnownedModel(this.selectionIndex);
                this.engine.buyModel(by2);
                this.loadMenuIds();
                this.loadTabIds();
                // With more than one model owned, the owned list is shown. With exactly one, that
                // model becomes the selected one and the career screen opens.
                if (this.engine.ownedCount > 1) {
                    this.queueState((byte)18);
                    return;
                }
                this.engine.selectedModel = by2;
                this.queueState((byte)11);
                return;
            }
        } else if (n2 == 10 || n2 == 3) {
            this.engine.resetKeys();
            // Cancel returns to the shop list that opened the question. setState 19 and 21 keep
            // the cursor when coming from 20 or 22.
            this.setState(this.state == 22 ? (byte)21 : (byte)19);
        }
    }

    private void onSellListKey(int n, int n2) {
        byte by2;
        // The list covers owned models only, so the cursor indexes getOwnedModel.
        switch (by2 = this.resolveInput(n, n2, this.engine.ownedCount, 1)) {
            case 1: {
                this.setState((byte)24);
                return;
            }
            case 2: {
                this.queueState((byte)17);
                return;
            }
            case 3: {
                this.setSelectedId(this.engine.getOwnedModel(this.selectionIndex));
                // Moving shows the owned model at the cursor and writes its sell price into the
                // price box.
                this.priceBytes[1] = GameContext.numberToBytes(this.engine.getSellPrice(this.selectedId));
                break;
            }
            default: {
                break;
            }
        }
    }

    private void onSellConfirmKey(int n, int n2) {
        if (n2 == 9) {
            this.engine.resetKeys();
            byte by2 = this.engine.getOwnedModel(this.selectionIndex);
            this.engine.sellModel(by2);
            this.loadTabIds();
            // More than one model left shows the owned list. Otherwise the remaining model becomes
            // the selected one and the garage opens.
            if (this.engine.ownedCount > 1) {
                this.queueState((byte)18);
                return;
            }
            this.engine.selectedModel = this.engine.getOwnedModel(0);
            this.queueState((byte)17);
            return;
        }
        if (n2 == 10 || n2 == 3) {
            this.engine.resetKeys();
            this.setState((byte)23);
        }
    }

    private void onOwnedCarsKey(int n, int n2) {
        byte by2;
        switch (by2 = this.resolveInput(n, n2, this.engine.ownedCount, 1)) {
            case 1: {
                // Select makes the model under the cursor the selected one, unless the first tab
                // id is 151; in that case setState 18 also hides the select key.
                if (this.tabIds[0] != 151) {
                    this.engine.selectedModel = this.engine.getOwnedModel(this.selectionIndex);
                    this.queueState((byte)17);
                    return;
                }
                break;
            }
            case 2: {
                this.queueState((byte)17);
                return;
            }
            case 3: {
                // With a single owned model, the shown model is left unchanged.
                if (this.engine.ownedCount != 1) {
                    this.setSelectedId(this.engine.getOwnedModel(this.selectionIndex));
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Records the target and starts a transition unless one is already running. The state itself
     * changes later, in handleInput. Handlers use setState instead where the change must take
     * effect without a fade, as for question boxes.
     */
    private void queueState(byte next) {
        this.pendingState = next;
        if (!this.engine.isTransitioning()) {
            this.engine.startTransition();
        }
    }

    /**
     * Runs exit bookkeeping for the old state, then per-state setup for next, then stores next and
     * refreshes the soft keys. Setting the current state again does nothing, so its setup is not
     * re-run.
     */
    private void setState(byte next) {
        if (this.state == next) {
            return;
        }
        // Leaving car choice makes the cursor the engine's current model. Leaving the splash marks
        // the intro as shown, so enter skips it next time.
        if (this.state == 5) {
            this.engine.currentModel = this.selectionIndex;
        }
        if (this.state == 2) {
            this.engine.introShown = true;
        }
        // Refreshes the credits figure on entry to the states checked against creditStates.
        if (GameScene.contains(next, creditStates)) {
            this.labelBytes[2] = GameContext.numberToBytes(this.engine.credits);
        }
        // Keys are cleared before setup and reset again after it, so a key that caused the change
        // cannot also act on the new screen.
        this.engine.clearKeys();
        switch (next) {
            case 0: {
                this.engine.setSoftKeys(0, 6);
                this.selectionIndex = (byte)0;
                break;
            }
            case 1: {
                this.engine.setSoftKeys(10, 9);
                break;
            }
            case 2: {
                this.timer = 3000;
                this.engine.setSoftKeys(0, 0);
                break;
            }
            case 3: {
                this.timer = 2000;
                this.engine.setSoftKeys(0, 0);
                break;
            }
            case 4: {
                this.loadMenuIds();
                this.overlayShown = false;
                this.selectionIndex = (byte)0;
                this.engine.setSoftKeys(7, 6);
                break;
            }
            case 5: 
            case 6: {
                this.engine.setSoftKeys(3, 6);
                if (next == 5) {
                    this.selectionIndex = (byte)this.engine.currentModel;
                    this.clearNodes();
                } else {
                    this.selectionIndex = (byte)0;
                    this.engine.sprites.preload(59, true, true);
                    this.engine.sprites.preload(58, true, true);
                }
                // Both entries reset the spin angle, so the model starts facing the same way.
                this.rotation = 1966080;
                break;
            }
            case 7: {
                this.selectionIndex = (byte)0;
                this.engine.setSoftKeys(3, 0);
                break;
            }
            case 8: {
                this.selectionIndex = (byte)this.engine.saveSlot;
                this.engine.setSoftKeys(3, 6);
                break;
            }
            case 9: {
                this.engine.prepareHelp();
                this.engine.setSoftKeys(3, 0);
                break;
            }
            case 10: {
                this.engine.prepareAbout();
                this.engine.setSoftKeys(3, 0);
                break;
            }
            case 11: {
                this.selectionIndex = (byte)0;
                if (this.engine.currentModel != this.engine.selectedModel) {
                    this.engine.currentModel = this.engine.selectedModel;
                }
                this.clearNodes();
                // The career screen shows the selected model. currentModel is synced to it first.
                this.requestView(this.engine.selectedModel);
                this.engine.setSoftKeys(3, 6);
                break;
            }
            case 12: {
                this.selectionIndex = (byte)0;
                // Coming back from the level list puts the cursor on the group just left.
                // Otherwise the engine's current model is synced to the selected model and its
                // view is requested.
                if (this.state == 13) {
                    this.selectionIndex = this.groupIndex;
                } else {
                    this.engine.currentModel = this.engine.selectedModel;
                    this.requestView(this.engine.selectedModel);
                }
                this.clearNodes();
                this.engine.setSoftKeys(3, 2);
                break;
            }
            case 13: {
                this.loadItemValues();
                if (this.state == 12) {
                    this.groupIndex = this.selectionIndex;
                }
                // The cursor survives only when coming back from the confirm screen and its row
                // still exists after loadItemValues. For example, when the last remaining level of
                // a group is bought, the list empties and the cursor resets to 0.
                if (this.state != 14 || this.selectionIndex >= this.itemValueIds[this.groupIndex].length) {
                    this.selectionIndex = (byte)0;
                }
                int n = 6;
                // An empty group hides the select key and wraps message 178, which drawUpgrades
                // shows in place of the list.
                if (this.itemValueIds[this.groupIndex].length == 0) {
                    n = 0;
                    this.engine.wrapText(178, this.engine.getFont(1), this.engine.getWidth() - 10);
                }
                this.engine.setSoftKeys(3, n);
                break;
            }
            case 14: {
                this.engine.wrapText(156, this.engine.getFont(1), 140);
                this.engine.setSoftKeys(10, 9);
                break;
            }
            case 15: {
                this.selectionIndex = (byte)0;
                this.pageIndex = (byte)0;
                this.engine.setSoftKeys(3, 6);
                break;
            }
            case 16: {
                // The tier chosen in the tier list becomes the page before the cursor is reset for
                // the race list. enterPageSelect relies on this copy.
                this.pageIndex = this.selectionIndex;
                this.selectionIndex = (byte)0;
                this.engine.setSoftKeys(3, 6);
                break;
            }
            case 17: {
                this.engine.setSoftKeys(3, 6);
                this.selectionIndex = (byte)0;
                this.requestView(this.engine.selectedModel);
                this.clearNodes();
                break;
            }
            case 18: {
                if (this.tabIds[0] == 151) {
                    this.engine.setSoftKeys(3, 0);
                } else {
                    this.engine.setSoftKeys(3, 6);
                }
                this.selectionIndex = (byte)0;
                // Puts the cursor on the selected model's slot so the owned list opens on it. If
                // the model is not found, the cursor stays at 0.
                for (byte slot = 0; slot < this.engine.ownedCount; slot++) {
                    if (this.engine.getOwnedModel(slot) == this.engine.selectedModel) {
                        this.selectionIndex = slot;
                    }
                }
                this.requestView(this.engine.selectedModel);
                break;
            }
            // Case 19 has no break, so after refreshing prices, credits and tabs it also runs case
            // 21's setup.
            case 19: {
                this.engine.refreshPrices();
                this.labelBytes[2] = GameContext.numberToBytes(this.engine.credits);
                this.loadTabIds();
            }
            case 21: {
                this.engine.setSoftKeys(3, 6);
                // Coming back from the buy question keeps the cursor and price. Otherwise the list
                // opens on the first unowned model.
                if (this.state != 22 && this.state != 20) {
                    this.selectionIndex = (byte)0;
                    this.requestView(this.engine.getUnownedModel(this.selectionIndex));
                    this.priceBytes[1] = GameContext.numberToBytes(this.engine.getPrice(this.selectedId));
                }
                break;
            }
            case 20: 
            case 22: {
                this.engine.setSoftKeys(10, 9);
                this.engine.wrapText(154, this.engine.getFont(1), 114);
                break;
            }
            case 23: {
                this.engine.setSoftKeys(3, 6);
                if (this.state != 24) {
                    this.selectionIndex = (byte)0;
                    this.requestView(this.engine.getOwnedModel(this.selectionIndex));
                    this.priceBytes[1] = GameContext.numberToBytes(this.engine.getSellPrice(this.selectedId));
                }
                break;
            }
            case 24: {
                this.engine.setSoftKeys(10, 9);
                this.engine.wrapText(155, this.engine.getFont(1), 114);
                break;
            }
            case 25: {
                if (this.engine.bestTimes != null) {
                    GameContext gameContext;
                    int[] nArray = (gameContext = this.engine).bestTimes;
                    // Number buffers are allocated on first use and rewritten in place afterwards.
                    // emptyBytes and null mark slots not yet allocated.
                    if (this.headerBytes[1] == this.emptyBytes) {
                        this.headerBytes[1] = GameContext.numberToBytes(gameContext.lastRecordIndex + 1);
                    } else {
                        GameContext.writeNumber(gameContext.lastRecordIndex + 1, this.headerBytes[1]);
                    }
                    if (this.headerBytes[3] == this.emptyBytes) {
                        this.headerBytes[3] = GameContext.numberToBytes(nArray.length);
                    } else {
                        GameContext.writeNumber(nArray.length, this.headerBytes[3]);
                    }
                    if (this.rowLabelBytes == null) {
                        this.rowLabelBytes = new byte[nArray.length][][];
                    }
                    if (this.timeBytes == null) {
                        this.timeBytes = new byte[nArray.length][][];
                    }
                    for (int row = 0; row < nArray.length; row++) {
                        if (this.rowLabelBytes[row] == null) {
                            this.rowLabelBytes[row] = new byte[2][];
                        }
                        this.rowLabelBytes[row][0] = gameContext.getText(119).getBytes();
                        if (this.rowLabelBytes[row][1] == null) {
                            this.rowLabelBytes[row][1] = GameContext.numberToBytes(row + 1);
                        } else {
                            GameContext.writeNumber(row + 1, this.rowLabelBytes[row][1]);
                        }
                        if (this.timeBytes[row] == null) {
                            this.timeBytes[row] = new byte[3][];
                        }
                        // Times are fixed point with 16 fraction bits. A value of 75 << 16 gives
                        // minutes 1 and a remainder of 15 << 16 for the seconds text. Below one
                        // minute, the minute and separator parts are blank. The padded separator
                        // is used when the seconds text is shorter than 7 bytes.
                        int minutes = (nArray[row] >> 16) / 60;
                        byte[] seconds = GameContext.toBytes(FixedMath.toText(nArray[row] - (minutes * 60 << 16)));
                        if (minutes > 0) {
                            if (this.timeBytes[row][0] != null && this.timeBytes[row][0] != GameContext.blankText) {
                                GameContext.writeNumber(minutes, this.timeBytes[row][0]);
                            } else {
                                this.timeBytes[row][0] = GameContext.numberToBytes(minutes);
                            }
                            if (seconds.length < 7) {
                                this.timeBytes[row][1] = GameContext.timeSeparatorPadded;
                            } else {
                                this.timeBytes[row][1] = GameContext.timeSeparator;
                            }
                        } else {
                            this.timeBytes[row][0] = GameContext.blankText;
                            this.timeBytes[row][1] = GameContext.blankText;
                        }
                        this.timeBytes[row][2] = seconds;
                    }
                }
                this.engine.setSoftKeys(0, 2);
                break;
            }
            case 26: {
                this.loadRowData();
                this.engine.setSoftKeys(3, 2);
                break;
            }
            case 27: {
                this.engine.wrapText(136, this.engine.getFont(1), 140);
                this.engine.setSoftKeys(0, 4);
                break;
            }
            case 29: {
                boolean bl4 = false;
                // The model view is rebuilt when the selected model differs from the current one,
                // or when nothing is loaded or loading.
                if (this.engine.currentModel != this.engine.selectedModel) {
                    this.engine.currentModel = this.engine.selectedModel;
                    bl4 = true;
                } else if (!this.engine.modelsLoaded && !this.engine.modelsLoading) {
                    bl4 = true;
                }
                if (bl4) {
                    this.clearNodes();
                }
                this.requestView(this.engine.selectedModel);
                this.engine.wrapText(139, this.engine.getFont(1), 150);
                this.engine.setSoftKeys(0, 4);
                break;
            }
            case 30: {
                this.loadStatistics();
                this.engine.setSoftKeys(0, 4);
                break;
            }
            case 31: {
                this.selectionIndex = (byte)0;
                this.engine.setSoftKeys(0, 6);
                break;
            }
            case 32: {
                this.engine.setSoftKeys(0, 0);
                break;
            }
            case 33: {
                this.engine.setSoftKeys(0, 0);
                // Launches with pendingAction, or exits the game when it is -1.
                if (this.pendingAction == -1) {
                    this.engine.exitGame();
                    break;
                }
                this.engine.launch(this.pendingAction);
                break;
            }
            case 34: {
                // The tip text is wrapped to a fixed fraction of the screen width, and the 5000
                // timer then runs in tick.
                int width = FixedMath.mul(this.engine.getWidth() << 16, 55706) >> 16;
                this.engine.wrapText(196, this.engine.getFont(1), width);
                this.timer = 5000;
                this.engine.setSoftKeys(0, 0);
                break;
            }
            case 35: {
                this.engine.setSoftKeys(10, 9);
                this.engine.wrapText(44, this.engine.getFont(1), 114);
                break;
            }
            case 36: {
                this.engine.setSoftKeys(10, 9);
                this.engine.wrapText(198, this.engine.getFont(1), 114);
                break;
            }
            case 41: {
                this.engine.prepareExtras();
                this.engine.setSoftKeys(7, 4);
                break;
            }
            default: {
                break;
            }
        }
        // state changes only after the setup, so the cases above still see the previous state when
        // they test this.state.
        this.state = next;
        this.engine.refreshSoftKeys();
        this.engine.resetKeys();
    }

    /**
     * Picks the screen after a race. In career mode, a cleared tier leads to career complete (29)
     * when highestTier equals tierCount, and to tier cleared (27) otherwise. Without a cleared
     * tier, canChooseTier opens the race list and anything else the race-over menu. Outside career
     * mode, it always leads to the race-over menu.
     */
    private void chooseNext() {
        if (this.engine.careerMode) {
            if (this.engine.tierCleared) {
                if (this.engine.highestTier == this.engine.tierCount) {
                    this.queueState((byte)29);
                    return;
                }
                this.queueState((byte)27);
                return;
            }
            if (this.engine.canChooseTier) {
                this.enterPageSelect();
                return;
            }
            this.queueState((byte)31);
            return;
        }
        this.queueState((byte)31);
    }

    /**
     * Opens the race list of the engine's current tier. The cursor is set to the tier as well,
     * because setState 16 copies the cursor into pageIndex before resetting it.
     */
    private void enterPageSelect() {
        this.pageIndex = this.engine.currentTier;
        this.selectionIndex = this.pageIndex;
        this.queueState((byte)16);
    }

    /**
     * Records the model and rebuilds the view when nothing is loaded or loading, or when the
     * engine's current model differs. It then resets the spin angle and updates selectedId, which
     * calls selectView again if the id changed, so one call can rebuild twice.
     */
    private void requestView(byte model) {
        this.requestedModel = model;
        if (!this.engine.modelsLoaded && !this.engine.modelsLoading || (this.engine.modelsLoaded || this.engine.modelsLoading) && this.engine.currentModel != this.requestedModel) {
            this.selectView(this.requestedModel);
        }
        this.rotation = 1966080;
        this.setSelectedId(model);
    }

    /**
     * Warning sprite centered horizontally at a fixed fraction of the screen height.
     */
    private void drawWarning(Graphics graphics) {
        int n = this.engine.getWidth() >> 1;
        int n2 = FixedMath.mul(this.engine.getHeight() << 16, 41288) >> 16;
        this.engine.sprites.drawSprite(graphics, 57, 0, n, n2);
    }

    /**
     * Full black screen with the tip text wrapped in setState 34 centered on it.
     */
    private void drawTip(Graphics graphics) {
        graphics.setColor(-16777216);
        graphics.fillRect(0, 0, this.engine.getWidth(), this.engine.getHeight());
        this.engine.drawWrappedText(graphics, this.engine.getFont(1), 10, this.engine.centerX(), this.engine.centerY(), 3);
    }
}
