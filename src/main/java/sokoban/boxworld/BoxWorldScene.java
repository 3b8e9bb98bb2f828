/*
 * Runs one box-pushing puzzle level. It parses a level asset into two 14 by 16 grids, one for the
 * ground and one for what stands on it, and draws them with tile bitmaps scaled to the screen. In
 * play mode, swipes step or push, taps walk the player along a breadth-first path, and each push
 * is logged so undo can reverse it. A hint mode saves a checkpoint, reloads the level and replays
 * a comma-separated solution at an adjustable speed, then restores the checkpoint when the player
 * quits it. Nearly all state is static and shared by the static helpers and the instance methods.
 * loadGraphics must run before loadLevel, because the layout reads button positions that
 * loadGraphics sets.
 */
package sokoban.boxworld;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Message;

import java.io.InputStream;

public class BoxWorldScene extends Scene {
    public static boolean soundEnabled=false;
    static int levelByteCount=0;
    /**
     * Size of the loaded level, read from the first two bytes of its asset. Board loops stop here,
     * while the arrays stay 14 by 16.
     */
    static int mapRows=0;
    static int mapCols=0;
    
    /**
     * Counts pushes only: pushBox increments it and undoMove decrements it, while plain steps in
     * movePlayer leave it alone.
     */
    public static int moveCount=0;
    /**
     * Stored best for the current level, from GamePrefs. onSolved treats -1 as no record, and
     * setLevel treats any value of zero or below as none.
     */
    public static int bestMoveCount=0;
    public static int levelIndex=0;
    static int undoCount=0;
    /**
     * Refreshed from GamePrefs in layoutText and lowered by spendLevelUnlock, which also saves it.
     */
    public static int unlocksLeft=0;
    
    /**
     * Current player cell and facing; the facing indexes dRow and dCol.
     */
    public static int playerRow=0;
    public static int playerCol=0;
    public static int playerDir=0;
    /**
     * Where the level file put the player. undoMove sends the player back here when no push is
     * left to undo.
     */
    public static int startRow=0;
    public static int startCol=0;
    public static int startDir=0;
    
    /**
     * Snapshot taken by saveCheckpoint before a hint replay, so that restoreCheckpoint can give
     * back the game in progress.
     */
    public static int checkpointMoves=0;
    public static int checkpointMovesCopy=0;
    public static int checkpointRow=0;
    public static int checkpointCol=0;
    public static int checkpointDir=0;
    
    /**
     * Ground layer, indexed [row][col]: 7 is outside the level, 0 wall, 1 floor, 2 goal.
     */
    public static int[][] boardTiles=new int[14][16];
    /**
     * Occupant layer over boardTiles: 0 is a box, 1 the player, 7 nothing. A test such as != 0
     * therefore means "no box here".
     */
    public static int[][] boardBoxes=new int[14][16];
    public static int[][] savedTiles=new int[14][16];
    public static int[][] savedBoxes=new int[14][16];
    
    /**
     * Raw level asset: two header bytes for rows and columns, then one byte per cell in row-major
     * order. 500 bytes cover the 2 + 14*16 = 226 needed at most.
     */
    static byte[] levelData=new byte[500];
    /**
     * Pixel left edge of each column and top edge of each row, filled by computeLayout.
     */
    static int[] columnX=new int[16];
    static int[] rowY=new int[14];
    /**
     * Direction index 0 is up, 1 down, 2 left, 3 right, given as row and column offsets.
     * playerDir, solutionDir and cameFromDir all use this numbering.
     */
    public static int[] dRow={-1,1,0,0};
    public static int[] dCol={0,0,-1,1};
    
    /**
     * Breadth-first search state for findPath. For each reached cell, cameFromDir holds the
     * direction that leads one step back toward the tapped cell, so the walk can follow it
     * starting from the player.
     */
    public static boolean[][] visited=new boolean[14][16];
    public static int[][] cameFromRow=new int[14][16];
    public static int[][] cameFromCol=new int[14][16];
    public static int[][] cameFromDir=new int[14][16];
    /**
     * Ring buffer in which each cell takes two slots, row then column. A search enqueues each cell
     * at most once and the board has at most 224 cells, so one search stays under 500 entries and
     * the tail does not wrap.
     */
    static int queueHead=0;
    static int queueTail=0;
    static int[] searchQueue=new int[500];
    
    // cells are stored as row*mapCols+col
    public static int[] undoFromCell=new int[1000];
    /**
     * Direction faced for each logged push, restored by undoMove. All four undo arrays share the
     * index undoCount.
     */
    public static int[] undoDir=new int[1000];
    public static int[] undoBoxFromCell=new int[1000];
    public static int[] undoBoxToCell=new int[1000];
    
    /**
     * Tap-to-walk target and state. updateFrame steps along cameFromDir every 0.1 seconds until
     * the player reaches the target.
     */
    static int walkTargetRow=0;
    static int walkTargetCol=0;
    static boolean walkActive=false;
    /**
     * Set by advanceLevel; while it is true, playMove ignores every move. resetLevelState clears
     * it.
     */
    static boolean levelDone=false;
    static int walkStep=0;
    
    /**
     * Top-left pixel positions of the buttons, set in loadGraphics.
     */
    public static int pauseButtonX=0;
    public static int pauseButtonY=0;
    public static int undoButtonX=0;
    public static int undoButtonY=0;
    public static int hintButtonX=0;
    public static int hintButtonY=0;
    public static int quitHintButtonX=0;
    public static int quitHintButtonY=0;
    public static int stopHintButtonX=0;
    public static int stopHintButtonY=0;
    public static int slowHintButtonX=0;
    public static int slowHintButtonY=0;
    public static int playButtonX=0;
    public static int playButtonY=0;
    public static int fastButtonX=0;
    public static int fastButtonY=0;
    /**
     * Side of one board cell in pixels, set by rescaleBitmaps and capped at 60.
     */
    public static int tileSize=0;
    static int hintRightX=0;
    static int hintBottomY=0;
    /**
     * Vertical band the board is centered in, from below the level number to the top of the bottom
     * button row; set in layoutText.
     */
    static int boardTop=0;
    static int boardBottom=0;
    /**
     * Sprite frame 0 or 1 for the player, flipped each time frameTimer passes 0.5 seconds.
     */
    static int playerFrame=0;
    static float frameTimer=0.0F;
    static float walkTimer=0.0F;
    /**
     * True in normal play and false while a hint replay owns the board. It picks the branch in
     * updateFrame and onSolved, and gates undo logging in pushBox and the state reset in
     * loadLevel.
     */
    static boolean playMode=false;
    /**
     * autoPlaying runs the replay clock. replayDone marks that the replay hit its end or the
     * solved state, so the next play press starts again from a fresh level.
     */
    static boolean autoPlaying=false;
    static boolean replayDone=false;
    /**
     * Seconds between replayed moves, taken from speedSteps.
     */
    static float replayDelay;
    static float replayTimer=0.0F;
    /**
     * Solution as comma-separated tokens. solutionIndex points at the next token; solutionDir and
     * solutionRepeat hold the move being played and how many steps of it remain.
     */
    static String solutionText;
    static String[] solutionMoves;
    static int solutionIndex;
    static int solutionDir;
    static int solutionRepeat;
    static String solutionToken;
    static String solutionCountText;
    /**
     * True when the level has no best score above zero. In that case the play button posts message
     * 6 instead of starting the replay.
     */
    public static boolean noBestRecord=false;
    
    public static Bitmap emptyTileBitmap;
    public static Bitmap floorBitmap;
    public static Bitmap wallBitmap;
    public static Bitmap goalBitmap;
    public static Bitmap boxOnGoalBitmap;
    public static Bitmap boxBitmap;
    
    /**
     * Slices of the chosen tile sheet: 0-7 are player frames in pairs for up, down, left and
     * right, then 8 wall, 9 goal, 10 box, 11 box on goal, 12 floor, 13 empty.
     */
    static Bitmap[] tileSheet=new Bitmap[14];
    public static Bitmap[] playerUpFrames=new Bitmap[2];
    public static Bitmap[] playerDownFrames=new Bitmap[2];
    public static Bitmap[] playerLeftFrames=new Bitmap[2];
    public static Bitmap[] playerRightFrames=new Bitmap[2];
    
    static Paint levelPaint=new Paint();
    static Paint hudPaint=new Paint();
    static Rect bestTextBounds=new Rect();
    static Rect levelTextBounds=new Rect();
    
    public static Bitmap pauseButton;
    public static Bitmap undoButton;
    public static Bitmap hintButton;
    public static Bitmap quitHintButton;
    public static Bitmap stopHintButton;
    public static Bitmap slowHintButton;
    public static Bitmap playHintButton;
    public static Bitmap pauseHintButton;
    public static Bitmap fastHintButton;
    
    /**
     * Text baseline positions for the three HUD strings, computed in layoutText.
     */
    static int moveTextX;
    static int moveTextY;
    static int bestTextX;
    static int bestTextY;
    static int levelTextX;
    static int levelTextY;
    static String bestText;
    static String levelText;
    
    /**
     * Seconds between replayed moves, from slowest to fastest. speedIndex picks one and starts at
     * 2, which is 0.3 seconds.
     */
    float[] speedSteps;
    int speedIndex;
    /**
     * Tile sizes that have a matching bkg_ sheet drawable, in ascending order for the search in
     * rescaleBitmaps.
     */
    static int[] stepSizes={15,16,18,20,22,24,26,28,30};
    
    /**
     * Copies the position, facing, move count and the full 14 by 16 board, including cells outside
     * the level. The undo arrays are left as they are; the hint replay does not log pushes, so the
     * arrays still match when the checkpoint comes back.
     */
    public static void saveCheckpoint(){
        int i;
        int j;
        BoxWorldScene.checkpointMoves=BoxWorldScene.moveCount;
        BoxWorldScene.checkpointMovesCopy=BoxWorldScene.moveCount;
        BoxWorldScene.checkpointRow=BoxWorldScene.playerRow;
        BoxWorldScene.checkpointCol=BoxWorldScene.playerCol;
        BoxWorldScene.checkpointDir=BoxWorldScene.playerDir;
        for (i=0;i<14;++i) {
            for (j=0;j<16;++j) {
                BoxWorldScene.savedTiles[i][j]=BoxWorldScene.boardTiles[i][j];
                BoxWorldScene.savedBoxes[i][j]=BoxWorldScene.boardBoxes[i][j];
            }
        }
        
    }
    
    /**
     * Puts back everything saveCheckpoint copied. undoCount is not part of the snapshot; it
     * survives hint mode because loadLevel skips resetLevelState while playMode is false.
     */
    public static void restoreCheckpoint(){
        int i;
        int j;
        BoxWorldScene.moveCount=BoxWorldScene.checkpointMoves;
        BoxWorldScene.moveCount=BoxWorldScene.checkpointMovesCopy;
        BoxWorldScene.playerRow=BoxWorldScene.checkpointRow;
        BoxWorldScene.playerCol=BoxWorldScene.checkpointCol;
        BoxWorldScene.playerDir=BoxWorldScene.checkpointDir;
        for (i=0;i<14;++i) {
            for (j=0;j<16;++j) {
                BoxWorldScene.boardTiles[i][j]=BoxWorldScene.savedTiles[i][j];
                BoxWorldScene.boardBoxes[i][j]=BoxWorldScene.savedBoxes[i][j];
            }
        }
    }
    
    // a move token is a direction letter followed by an optional repeat count
    static void readNextMove(){
        // Does nothing once all tokens are read. solutionRepeat then stays at 0, so playReplayStep
        // ends the replay.
        if (solutionIndex<solutionMoves.length) {
            solutionToken=solutionMoves[solutionIndex];
            // Letters match in either case. Any other letter leaves solutionDir as it was.
            switch (solutionToken.charAt(0)) {
                case 'U':
                case 'u':
                    solutionDir=0;
                    break;
                case 'D':
                case 'd':
                    solutionDir=1;
                    break;
                case 'L':
                case 'l':
                    solutionDir=2;
                    break;
                case 'R':
                case 'r':
                    solutionDir=3;
                    break;
            }
            // The digits after the letter give the repeat count: "R3" yields direction 3 three
            // times, and a bare "u" yields direction 0 once.
            solutionCountText=solutionToken.substring(1);
            if (solutionCountText.length()>0) {
                solutionRepeat=Integer.parseInt(solutionCountText);
                ++solutionIndex;
            } else {
                solutionRepeat=1;
                ++solutionIndex;
            }
        }
        
    }
    
    // 0: blocked, 1: free step, 2: box that can be pushed
    public static int checkPush(int direction){
        // Looks one cell ahead in the given direction. A step needs that cell inside the map and
        // on floor or goal.
        int nextRow=playerRow+dRow[direction];
        int nextCol=playerCol+dCol[direction];
        int check=0;
        if (nextRow>=0&&nextRow < mapRows&&nextCol>=0&&nextCol < mapCols&&boardTiles[nextRow][nextCol]!=7&&boardTiles[nextRow][nextCol]!=0) {
        // A non-zero occupant means there is no box, so the player just walks in. Otherwise the
        // cell beyond the box must be in bounds, floor or goal, and free of boxes for a push.
        if (boardBoxes[nextRow][nextCol]!=0) {
        check=1;
        } else {
            int boxRow=nextRow+dRow[direction];
            int boxCol=nextCol+dCol[direction];
            if (boxRow>=0&&boxRow < mapRows&&boxCol>=0&&boxCol < mapCols&&boardTiles[boxRow][boxCol]!=7&&boardTiles[boxRow][boxCol]!=0&&boardBoxes[boxRow][boxCol]!=0) {
            check=2;
            }
        }
        }
        return check;
    }
    
    /**
     * Resets walkTimer so the first step comes a full 0.1 seconds later. The path itself is
     * already stored in cameFromDir by findPath.
     */
    public static void startWalk(int targetRow,int targetCol){
        BoxWorldScene.walkStep=0;
        BoxWorldScene.walkTargetRow=targetRow;
        BoxWorldScene.walkTargetCol=targetCol;
        BoxWorldScene.walkActive=true;
        BoxWorldScene.walkTimer=0.0F;
    }
    
    // breadth-first search from the tapped cell back to the player
    public static boolean findPath(int targetRow,int targetCol){
        // The tapped cell must be inside the map, floor or goal, and hold no box. The search runs
        // outward from it, so every reached cell learns the step that leads back toward the
        // target.
        if (targetRow>=0&&targetRow < mapRows&&targetCol>=0&&targetCol < mapCols&&boardTiles[targetRow][targetCol]!=0&&boardTiles[targetRow][targetCol]!=7&&boardBoxes[targetRow][targetCol]!=0) {
            int currentRow;
            clearSearch();
            enqueue(targetRow);
            enqueue(targetCol);
            visited[targetRow][targetCol]=true;
            // -1 marks the search root. It is never followed, because the walk stops as soon as
            // the player stands here.
            cameFromRow[targetRow][targetCol]=-1;
            cameFromCol[targetRow][targetCol]=-1;
            cameFromDir[targetRow][targetCol]=-1;
            while (!isQueueEmpty()) {
                currentRow=dequeue();
                int currentCol=dequeue();
                int dir=0;
                while (dir < 4) {
                    int neighborRow=currentRow+BoxWorldScene.dRow[dir];
                    int neighborCol=currentCol+BoxWorldScene.dCol[dir];
                    // Only floor or goal cells without a box are entered. The player's own cell
                    // qualifies, since its occupant is 1.
                    if (!BoxWorldScene.visited[neighborRow][neighborCol]&&(BoxWorldScene.boardTiles[neighborRow][neighborCol]==1||BoxWorldScene.boardTiles[neighborRow][neighborCol]==2)&&BoxWorldScene.boardBoxes[neighborRow][neighborCol]!=0) {
                        enqueue(neighborRow);
                        enqueue(neighborCol);
                        cameFromRow[neighborRow][neighborCol]=currentRow;
                        cameFromCol[neighborRow][neighborCol]=currentCol;
                        // Store the opposite of dir, because moving from the neighbor that way
                        // lands on the current cell, one step nearer the target. For example, a
                        // neighbor found upward (dir 0) gets 1, which is down.
                        switch (dir) {
                            case 0:
                                cameFromDir[neighborRow][neighborCol]=1;
                                break;
                            case 1:
                                cameFromDir[neighborRow][neighborCol]=0;
                                break;
                            case 2:
                                cameFromDir[neighborRow][neighborCol]=3;
                                break;
                            case 3:
                                cameFromDir[neighborRow][neighborCol]=2;
                                break;
                        }
                        // Stops the first time the search meets the player. Breadth-first order
                        // makes the cameFromDir chain from there a shortest walk.
                        if (neighborRow==playerRow&&neighborCol==playerCol) {
                            return true;
                        }
                    }
                    // Each examined neighbor is marked whether or not it was entered, so no cell
                    // is enqueued twice.
                    BoxWorldScene.visited[neighborRow][neighborCol]=true;
                    ++dir;
                }
            }
            return false;
        }
        return false;
    }
    
    /**
     * Writes at the tail and wraps the tail to 0 at 500.
     */
    public static void enqueue(int value){
        searchQueue[queueTail]=value;
        queueTail++;
        if (queueTail>=500)
        queueTail=0;
    }
    
    
    /**
     * Clears per-level play state: stops any walk, resets the animation, unblocks moves, empties
     * the undo log and drops a pending swipe (-1 means none).
     */
    public static void resetLevelState(){
    walkActive =false;
	frameTimer=0;
	playerFrame =0;
	levelDone =false;
	undoCount =0;
	GameDisplay.swipeDirection=-1;
    }
    
    /**
     * Centers the board. left = (screenWidth - mapCols*tileSize)/2, and top is centered in the
     * band from boardTop to boardBottom; with width 720, 12 columns and tileSize 55, left = (720 -
     * 660)/2 = 30. Needs tileSize and the band set first, which loadLevel arranges by calling
     * layoutText before rescaleBitmaps.
     */
    public static void computeLayout(){
    int left;
	int top;
	left=(GameDisplay.screenWidth-mapCols*tileSize)/2;
	top=(BoxWorldScene.boardBottom-BoxWorldScene.boardTop-mapRows*tileSize)/2+BoxWorldScene.boardTop;
	for (int i=0;i<16;++i) {
	BoxWorldScene.columnX[i]=left+tileSize*i;
	}
	for (int i=0;i<14;++i) {
	BoxWorldScene.rowY[i]=top+tileSize*i;
	}
    }
    
    /**
     * With nothing logged, only the player goes back to the start cell and facing; boxes stay
     * where they are. Otherwise it pops the last push: the player returns to the cell it pushed
     * from, skipping any plain steps taken since, and the box moves back.
     */
    public static void undoMove(){
         if (BoxWorldScene.undoCount==0) {
        BoxWorldScene.boardBoxes[BoxWorldScene.playerRow][BoxWorldScene.playerCol]=7;
        BoxWorldScene.playerRow=BoxWorldScene.startRow;
        BoxWorldScene.playerCol=BoxWorldScene.startCol;
        BoxWorldScene.playerDir=BoxWorldScene.startDir;
        BoxWorldScene.boardBoxes[BoxWorldScene.playerRow][BoxWorldScene.playerCol]=1;
    } else {
        BoxWorldScene.undoCount--;
        BoxWorldScene.moveCount--;
        // Cells decode as row = cell / mapCols and col = cell % mapCols; with mapCols 10, cell 23
        // is row 2, column 3.
        int fromRow=BoxWorldScene.undoFromCell[BoxWorldScene.undoCount]/BoxWorldScene.mapCols;
        int fromCol=BoxWorldScene.undoFromCell[BoxWorldScene.undoCount]%BoxWorldScene.mapCols;
        int boxFromRow=BoxWorldScene.undoBoxFromCell[BoxWorldScene.undoCount]/BoxWorldScene.mapCols;
        int boxFromCol=BoxWorldScene.undoBoxFromCell[BoxWorldScene.undoCount]%BoxWorldScene.mapCols;
        int boxToRow=BoxWorldScene.undoBoxToCell[BoxWorldScene.undoCount]/BoxWorldScene.mapCols;
        int boxToCol=BoxWorldScene.undoBoxToCell[BoxWorldScene.undoCount]%BoxWorldScene.mapCols;
        // The player now stands on the box's old cell. Clearing that cell must come before the box
        // is put back there, or the restored box would be erased.
        BoxWorldScene.boardBoxes[BoxWorldScene.playerRow][BoxWorldScene.playerCol]=7;
        BoxWorldScene.boardBoxes[fromRow][fromCol]=1;
        BoxWorldScene.playerRow=fromRow;
        BoxWorldScene.playerCol=fromCol;
        BoxWorldScene.playerDir=BoxWorldScene.undoDir[BoxWorldScene.undoCount];
        BoxWorldScene.boardBoxes[boxToRow][boxToCol]=7;
        BoxWorldScene.boardBoxes[boxFromRow][boxFromCol]=0;
    }
    }
    
    /**
     * Ignores the touch during a walk, and treats it as a tap only when the finger moved no more
     * than smallMargin. Pixel to cell: with columnX[0] at 30, tileSize 55 and a touch at x 300,
     * col = 270 / 55 = 4.
     */
    public static void onBoardTap(){
         if (!BoxWorldScene.walkActive) {
        if (!(GamePrefs.distance(GameDisplay.touchDownX,GameDisplay.touchDownY,GameDisplay.touchCurrentX,GameDisplay.touchCurrentY)>GameDisplay.smallMargin)) {
            int targetRow=(GameDisplay.touchDownY-BoxWorldScene.rowY[0])/BoxWorldScene.tileSize;
            int targetCol=(GameDisplay.touchDownX-BoxWorldScene.columnX[0])/BoxWorldScene.tileSize;
            boolean found=findPath(targetRow,targetCol);
            if (found) {
                startWalk(targetRow,targetCol);
            }
        }
    }
    }
    
    public static void stopWalk(){
        BoxWorldScene.walkActive=false;
    }
    
    public static boolean isQueueEmpty(){
        return queueHead==queueTail;
    }
    
    /**
     * Resets visited for the whole 14 by 16 grid and empties the queue before a new search.
     */
    public static void clearSearch(){
    int row=0;
        while (row < 14) {
            for (int col=0;col<16;++col) {
                visited[row][col]=false;
            }
            row++;
        }
        BoxWorldScene.resetQueue();
        
    }
    
    /**
     * Reads at the head and wraps it at 500. findPath checks isQueueEmpty once per pair, since row
     * and column are always enqueued together.
     */
    public static int dequeue(){
        int value=searchQueue[queueHead];
        queueHead=queueHead+1;
        if (queueHead>=500)
        {queueHead=0;};
        return value;
        
    }
    
    public static void resetQueue(){
        queueHead=0;
        queueTail=0;
    }

    public static void onBlockedPush(){
    
    }
    
    /**
     * Moves the player's marker one cell in playerDir and clears the old cell. No target check is
     * made here, so checkPush must have returned 1 first. Plain steps add no move count and no
     * undo entry.
     */
    public static void movePlayer(){
        int nextRow=dRow[playerDir]+playerRow;
        int nextCol=dCol[playerDir]+playerCol;
        boardBoxes[nextRow][nextCol]=boardBoxes[playerRow][playerCol];
        boardBoxes[playerRow][playerCol]=7;
        playerRow=nextRow;
        playerCol=nextCol;
        SoundManager.playSound(SoundManager.moveSoundId);
    }
    
    /**
     * Solved means no box stands on a non-goal tile inside the map; the check returns false at the
     * first such box. A map with no boxes counts as solved.
     */
    public static boolean isSolved(){
     boolean solved=false;
	 for (int i=0;i<BoxWorldScene.mapRows;++i) {
            for (int j=0;j<BoxWorldScene.mapCols;++j) {
                if (BoxWorldScene.boardBoxes[i][j]==0&&BoxWorldScene.boardTiles[i][j]!=2) {
                    return solved;
                }
            }
        }
    	solved=true;
	    return solved;
    }
    
    /**
     * Switches to hint mode. The checkpoint keeps the game in progress, and playMode is cleared
     * before loadLevel so the reload keeps undoCount. The level's solution string is split on
     * commas into move tokens, and the replay counters restart at the first token.
     */
    public void startReplay(){
        playMode=false;
        updateButtonVisibility();
        saveCheckpoint();
        loadLevel(levelIndex);
        autoPlaying=false;
        updateAutoButtons();
        replayDelay=speedSteps[speedIndex];
        solutionText=NativeBridge.n26(levelIndex);
        solutionMoves=solutionText.split(",");
        loadLevel(levelIndex);
        replayTimer=0.0F;
        solutionIndex=0;
        solutionRepeat=0;
        replayDone=false;
    }
    

    
    /**
     * Plays one step of the current token per call, reading a new token when the repeat count
     * reaches 0. If no token remains, the count stays 0 and the replay stops and switches the play
     * and pause buttons.
     */
    void playReplayStep(){
        if (solutionRepeat==0) {
            readNextMove();
        }
        if (solutionRepeat>0) {
            playMove(solutionDir);
            solutionRepeat--;
        } else {
            replayDone=true;
            autoPlaying=false;
            updateAutoButtons();
        }
    }
    
    /**
     * Parses the same way as loadLevel, but always calls resetLevelState and leaves moveCount, the
     * text layout and the bitmaps alone.
     */
    public void loadLevelFile(){
        // Level n is the asset named BwP followed by n. If opening or reading fails, the exception
        // is swallowed and the grids keep their previous contents.
        try (InputStream levelStream=GameDisplay.activity.getAssets().open("BwP"+levelIndex)) {
            levelByteCount=levelStream.read(levelData);
            mapRows=levelData[0];
            mapCols=levelData[1];
            for (int i=0;i < mapRows * mapCols;++i) {
                int row=i/mapCols;
                int col=i%mapCols;
                int value=levelData[i+2];
                switch (value) {
                    case 0:
                        boardTiles[row][col]=7;
                        boardBoxes[row][col]=7;
                        break;
                    case 1:
                        boardTiles[row][col]=0;
                        boardBoxes[row][col]=7;
                        break;
                    case 2:
                        boardTiles[row][col]=1;
                        boardBoxes[row][col]=7;
                        break;
                    case 3:
                        boardTiles[row][col]=1;
                        boardBoxes[row][col]=0;
                        break;
                    case 4:
                        boardTiles[row][col]=2;
                        boardBoxes[row][col]=7;
                        break;
                    case 5:
                        boardTiles[row][col]=1;
                        boardBoxes[row][col]=1;
                        playerRow=row;
                        playerCol=col;
                        playerDir=1;
                        startRow=playerRow;
                        startCol=playerCol;
                        startDir=playerDir;
                        
                        break;
                    case 6:
                        boardTiles[row][col]=2;
                        boardBoxes[row][col]=0;
                        break;
                }
                
            }
        } catch (Exception exception) {
        } 
        
        resetLevelState();
    }
    
         
    /**
     * Handles widget callbacks; each case number matches the number passed to attach in
     * loadGraphics: 0 pause, 1 undo, 2 hint, 3 quit hint, 4 slower, 5 play, 6 faster, 7 pause
     * replay, 8 stop replay. Pause, and play without a best record, post messages 1 and 6 to the
     * activity handler.
     */
    @Override
    public  void onUpdate(int result){
        switch(result){
        case 0:
        Message msg=Message.obtain();
		msg.what=1;
		GameDisplay.activity.handler.sendMessage(msg);
        break;
        case 1:
            // Undo is refused mid-walk, because the walk follows cameFromDir from the player's
            // current cell.
            if (!walkActive) {
                undoMove();
            }
break;
                    case 2:
						startReplay();


break;
			case 3: 
			// Leaving hint mode brings back the saved game. playMode is set first so the button
			// update shows the play-mode buttons.
			playMode=true;
            restoreCheckpoint();
        
	updateButtonVisibility();
	
break;
			case 4:
		
        // Slower means a lower index, since speedSteps runs from 1 second down to 0.1.
        if (speedIndex>0) {
            speedIndex--;
        }
        replayDelay=speedSteps[speedIndex];
    
break;
			case 5:
			if(noBestRecord==true)
			{
			Message uMsg= Message.obtain();
		uMsg.what=6;
		  GameDisplay.activity.handler.sendMessage(uMsg);
			
			}else{
			startAutoSolve();
			
			}

break;
			case 6:
				
        if (speedIndex<speedSteps.length-1) {
            speedIndex++;
        }
        replayDelay=speedSteps[speedIndex];
			
break;
                    case 7:
        autoPlaying=false;
        updateAutoButtons();
			
break;
			case 8: 
        // Stopping resets the board and marks the replay done, so the next play press reloads the
        // level and restarts from the first token.
        loadLevel(levelIndex);
        autoPlaying=false;
        updateAutoButtons();
        replayTimer=0.0F;
        solutionIndex=0;
        replayDone=true;
	
break;
        }
    }
    
    @Override
    public void drawBackground(Canvas canvas){
        // Fills the canvas opaque black. Cells outside the level draw nothing, so this color shows
        // there.
        canvas.drawARGB(255,0,0,0);
    }

    /**
     * Parses the level, zeroes moveCount and refreshes the text layout and best score, then
     * rescales the tile bitmaps and recomputes cell positions. resetLevelState runs only in play
     * mode, so a reload during a hint keeps the undo log. Always returns true, even when the asset
     * could not be read.
     */
    public boolean loadLevel(int number){
    try (InputStream levelStream=GameDisplay.activity.getAssets().open("BwP"+number)) {
            levelByteCount=levelStream.read(levelData);
            mapRows=levelData[0];
            mapCols=levelData[1];
            // Cell i sits at row i / mapCols, column i % mapCols, in byte i + 2; with mapCols 5, i
            // = 7 is row 1, column 2, byte 9.
            for (int i=0;i < mapRows * mapCols;++i) {
                int row=i/mapCols;
                int col=i%mapCols;
                int value=levelData[i+2];
                // File codes map onto the two layers: 0 outside, 1 wall, 2 floor, 3 box on floor,
                // 4 goal, 5 player on floor, 6 box on goal. The player cell also sets the start
                // position and a downward facing (1).
                switch (value) {
                    case 0:
                        boardTiles[row][col]=7;
                        boardBoxes[row][col]=7;
                        break;
                    case 1:
                        boardTiles[row][col]=0;
                        boardBoxes[row][col]=7;
                        break;
                    case 2:
                        boardTiles[row][col]=1;
                        boardBoxes[row][col]=7;
                        break;
                    case 3:
                        boardTiles[row][col]=1;
                        boardBoxes[row][col]=0;
                        break;
                    case 4:
                        boardTiles[row][col]=2;
                        boardBoxes[row][col]=7;
                        break;
                    case 5:
                        boardTiles[row][col]=1;
                        boardBoxes[row][col]=1;
                        playerRow=row;
                        playerCol=col;
                        playerDir=1;
                        startRow=playerRow;
                        startCol=playerCol;
                        startDir=playerDir;
						
                        break;
                    case 6:
                        boardTiles[row][col]=2;
                        boardBoxes[row][col]=0;
                        break;
                }
                
            }
        } catch (Exception exception) {
        } 
        moveCount=0;
        layoutText();
        if (playMode)
        resetLevelState();
        rescaleBitmaps();
        return true;
    }
    
    /**
     * Sets up the text paints and buttons, then enters play mode and loads the current level,
     * whose layout reads those positions. Text sizes scale from a 720-pixel-wide design, so 30
     * becomes 45 on a 1080-wide screen.
     */
    public void loadGraphics(){
	hudPaint.setARGB(255,0,255,255);
	int textSize;
	textSize=(int) (30.0*GameDisplay.screenWidth/720);
	hudPaint.setTextSize(textSize);
	hudPaint.setAntiAlias(true);
	// Measures a sample string so layoutText has a text height on its first call.
	hudPaint.getTextBounds("Test",0,"Test".length(),bestTextBounds);
	levelPaint.setARGB(255,255,255,0);
	textSize=(int) (36.0*GameDisplay.screenWidth/720);
	levelPaint.setTextSize(textSize);
	levelPaint.setAntiAlias(true);
	pauseButton=GameDisplay.loadFittedBitmap(R.drawable.btn_pause, false);
	undoButton=GameDisplay.loadFittedBitmap(R.drawable.btn_undo, false);
	hintButton=GameDisplay.loadFittedBitmap(R.drawable.btn_hint, false);
	quitHintButton=GameDisplay.loadFittedBitmap(R.drawable.btn_quit_hint, false);
	stopHintButton=GameDisplay.loadFittedBitmap(R.drawable.btn_stop_hint, false);
	slowHintButton=GameDisplay.loadFittedBitmap(R.drawable.btn_slow_hint, false);
	playHintButton=GameDisplay.loadFittedBitmap(R.drawable.btn_play_hint, false);
	pauseHintButton=GameDisplay.loadFittedBitmap(R.drawable.btn_pause, false);
	fastHintButton=GameDisplay.loadFittedBitmap(R.drawable.btn_fast_hint, false);
	int buttonWidth;
	buttonWidth=quitHintButton.getWidth();
	widgets=new LabelWidget[9];
	widgets[0]=new LabelWidget();
	widgets[0].attach(this,0);
	widgets[1]=new LabelWidget();
	widgets[1].attach(this,1);
	widgets[2]=new LabelWidget();
	widgets[2].attach(this,2);
	pauseButtonX=0;
	// The bottom button row sits 0.36 button heights above the screen edge; with a 100-pixel
	// button, y = screenHeight - 136.
	pauseButtonY=GameDisplay.screenHeight-pauseButton.getHeight()-(int)(pauseButton.getHeight()*0.36);
	undoButtonX=GameDisplay.screenWidth-pauseButton.getWidth();
	undoButtonY=pauseButtonY;
	hintButtonY=pauseButtonY;
	hintButtonX=(int) (GameDisplay.screenWidth*0.5)-buttonWidth/2;
	quitHintButtonY=pauseButtonY;
	stopHintButtonY=pauseButtonY;
	slowHintButtonY=pauseButtonY;
	playButtonY=pauseButtonY;
	fastButtonY=pauseButtonY;
	// Hint-mode buttons are centered at 1/6 through 5/6 of the width, each offset by half the quit
	// button's width.
	quitHintButtonX=(int) (GameDisplay.screenWidth*0.16666667f)-buttonWidth/2;
	stopHintButtonX=(int) (GameDisplay.screenWidth*0.33333334f)-buttonWidth/2;
	slowHintButtonX=(int) (GameDisplay.screenWidth*0.5f)-buttonWidth/2;
	playButtonX=(int) (GameDisplay.screenWidth*0.6666667f)-buttonWidth/2;
	fastButtonX=(int) (GameDisplay.screenWidth*0.8333333f)-buttonWidth/2;
	widgets[0].setImage(pauseButton,pauseButtonX,pauseButtonY);
	widgets[1].setImage(undoButton,undoButtonX,undoButtonY);
	widgets[2].setImage(hintButton,hintButtonX,hintButtonY);
	widgets[3]=new LabelWidget();
	widgets[3].setImage(quitHintButton,quitHintButtonX,quitHintButtonY);
	widgets[3].attach(this,3);
	widgets[8]=new LabelWidget();
	widgets[8].setImage(stopHintButton,stopHintButtonX,stopHintButtonY);
	widgets[8].attach(this,8);
	widgets[4]=new LabelWidget();
	widgets[4].setImage(slowHintButton,slowHintButtonX,slowHintButtonY);
	widgets[4].attach(this,4);
	widgets[5]=new LabelWidget();
	widgets[5].setImage(playHintButton,playButtonX,playButtonY);
	widgets[5].attach(this,5);
	// The replay pause button shares the play button's spot, and updateAutoButtons enables only
	// one of the two.
	widgets[7]=new LabelWidget();
	widgets[7].setImage(pauseHintButton,playButtonX,playButtonY);
	widgets[7].attach(this,7);
	widgets[6]=new LabelWidget();
	widgets[6].setImage(fastHintButton,fastButtonX,fastButtonY);
	widgets[6].attach(this,6);
	
	// Play mode is set before loadLevel so that the first load also resets the level state.
	playMode=true;
updateButtonVisibility();
        loadLevel(levelIndex);
        speedSteps=new float[5];
        speedSteps[0]=1;
        speedSteps[1]=0.5F;
        speedSteps[2]=0.3F;
        speedSteps[3]=0.2F;
        speedSteps[4]=0.1F;
        speedIndex=2;
        replayDelay=speedSteps[speedIndex];
    }

    /**
     * Turns the player to face direction even when the move is blocked, then steps or pushes
     * according to checkPush. Nothing happens while levelDone is set.
     */
    public void playMove(int direction){
        if (!levelDone) {
            playerDir=direction;
            switch (checkPush(direction)) {
                case 0:
                    onBlockedPush();
                    break;
                case 1:
                    movePlayer();
                    
                    break;
                case 2:
                    pushBox();
                    break;
            }
            
        }
        
    }
    
    /**
     * The board is drawn last, over the widgets, banner and HUD.
     */
    public  void drawScene(Canvas canvas){
   drawAll(canvas);
	drawAdBanner(canvas);
	
	drawHud(canvas);
		drawBoard(canvas);

	
	}

	
	/**
	 * Play mode enables pause, undo and hint. Hint mode enables quit, stop, slower and faster, and
	 * leaves the choice between play and pause to updateAutoButtons.
	 */
	public void updateButtonVisibility(){
	if(playMode){
	 widgets[0].setDisabled(false);
        widgets[1].setDisabled(false);
        widgets[2].setDisabled(false);
        widgets[3].setDisabled(true);
        widgets[8].setDisabled(true);
        widgets[4].setDisabled(true);
        widgets[6].setDisabled(true);
        widgets[5].setDisabled(true);
        widgets[7].setDisabled(true);
        
	
	}else{
	 widgets[0].setDisabled(true);
        widgets[1].setDisabled(true);
        widgets[2].setDisabled(true);
        widgets[3].setDisabled(false);
        widgets[8].setDisabled(false);
        widgets[4].setDisabled(false);
        widgets[6].setDisabled(false);
        
        updateAutoButtons();
	
	}
	
	}
	
	public void drawAdBanner(Canvas c){
	c.drawBitmap(GameDisplay.adBanner,GameDisplay.bannerX,GameDisplay.bannerY,null);
	
	}
	
         /**
          * Exactly one of play (5) and replay pause (7) is enabled, matching autoPlaying.
          */
         public void updateAutoButtons(){
        if (autoPlaying) {
            widgets[5].setDisabled(true);
            widgets[7].setDisabled(false);
            
        } else {
            widgets[5].setDisabled(false);
            widgets[7].setDisabled(true);
        }
	}
	
	/**
	 * Draws each map cell's ground, then its occupant on top. A box uses the on-goal bitmap when
	 * the ground is a goal, and the player uses the frame pair for playerDir. Outside cells (7)
	 * draw nothing.
	 */
	public void drawBoard(Canvas canvas){
	for (int i=0;i < mapRows;++i)
    {
        for (int j=0;j < mapCols;++j)
        {
	switch (boardTiles[i][j]) {
                case 0:
                    canvas.drawBitmap(wallBitmap,columnX[j],rowY[i],null);
                    break;
                case 1:
                    canvas.drawBitmap(floorBitmap,columnX[j],rowY[i],null);
                    break;
                case 2:
                    canvas.drawBitmap(goalBitmap,columnX[j],rowY[i],null);
                    break;
            }		
                switch (boardBoxes[i][j]) {
                    case 0:
                        if (boardTiles[i][j]!=2) {
                            canvas.drawBitmap(boxBitmap,columnX[j],rowY[i],null);
                        } else {
                            canvas.drawBitmap(boxOnGoalBitmap,columnX[j],rowY[i],null);
                        }
                        break;
                    case 1:
                        switch (playerDir) {
                            case 0:
                                canvas.drawBitmap(playerUpFrames[playerFrame],columnX[j],rowY[i],null);
                                break;
                            case 1:
                                canvas.drawBitmap(playerDownFrames[playerFrame],columnX[j],rowY[i],null);
                                break;
                            case 2:
                                canvas.drawBitmap(playerLeftFrames[playerFrame],columnX[j],rowY[i],null);
                                break;
                            case 3:
                                canvas.drawBitmap(playerRightFrames[playerFrame],columnX[j],rowY[i],null);
                                break;
                        }
                        break;
                }
            }
        }
    }
	
	 /**
	  * loadLevel refreshes bestMoveCount through layoutText, so the test afterwards sees the new
	  * level's score. -1 and 0 both count as no record.
	  */
	 public void setLevel(int n){
        levelIndex=n;
        loadLevel(levelIndex);
        
        if (bestMoveCount>0) {
            noBestRecord=false;
        } else {
            noBestRecord=true;
        }
    }
	
	/**
	 * The move count string is rebuilt every frame; the level and best strings are cached by
	 * layoutText.
	 */
	public  void drawHud(Canvas c){
	    c.drawText(GameDisplay.activity.getString(R.string.YOUR_MOVE)+":"+moveCount, moveTextX, moveTextY, hudPaint);
        c.drawText(levelText,levelTextX,levelTextY,levelPaint);
        c.drawText(bestText,bestTextX,bestTextY,hudPaint);
	
	}

        public void updateBestText(){
		bestMoveCount=GamePrefs.getLevelScore(levelIndex);
			
	bestText=GameDisplay.activity.getString(R.string.BEST_MOVE)+":"+bestMoveCount;
	}
	
	/**
	 * Places the move count at top left, the level number centered and the best score
	 * right-aligned with the same margin. moveTextX is half a text height, read from
	 * bestTextBounds before that Rect is measured again for the new best string, so the first call
	 * uses the sample from loadGraphics. boardTop and boardBottom then fix the band for the board;
	 * hintButton must already be loaded.
	 */
	public void layoutText(){
		updateBestText();
	levelText=""+levelIndex;
	moveTextX=bestTextBounds.height()/2;
	moveTextY=moveTextX+bestTextBounds.height()+GameDisplay.bottomBarHeight;
	hudPaint.getTextBounds(bestText,0,bestText.length(),bestTextBounds);
	bestTextY=moveTextY;
	bestTextX=GameDisplay.screenWidth-(moveTextX+bestTextBounds.width());
	levelPaint.getTextBounds(levelText,0,levelText.length(),levelTextBounds);
	levelTextX=(GameDisplay.screenWidth-levelTextBounds.width())/2;
	levelTextY=moveTextX+levelTextBounds.height()+GameDisplay.bottomBarHeight;
	unlocksLeft=GamePrefs.getUnlockCount();
	onLevelChanged();
	hintRightX=hintButtonX+hintButton.getWidth();
	hintBottomY=hintButtonY+(int)(hintButton.getHeight()*0.8);
	boardTop=levelTextY+levelTextBounds.height();
	boardBottom=pauseButtonY;
	}
	
	public void onLevelChanged(){
        
    }
	
    /**
     * tileSize is the screen width divided by the larger map side plus one, capped at 60. The
     * sheet is the first listed size above tileSize, or the largest if none is above it: with
     * width 240 and 12 columns, 240 / 13 = 18 picks bkg_20, and with width 720, 55 is above every
     * size and picks bkg_30. All 14 slices are scaled to tileSize, then the layout is recomputed.
     */
    public static void rescaleBitmaps(){
        int largerSide;
	if(mapRows>mapCols)
	largerSide=mapRows;
	else
	largerSide=mapCols;
	largerSide++;
	tileSize=GameDisplay.screenWidth/largerSide;
	if(tileSize>60){tileSize=60;};
	int sheetSize =stepSizes[0];
	boolean foundLargerStep=false;
	for (int i=0;i < stepSizes.length;++i) {
	if (tileSize < stepSizes[i]) {
	sheetSize=stepSizes[i];
	foundLargerStep=true;
	break;
	}
	}
	String sheetName;
	if(foundLargerStep){
	sheetName="bkg_"+sheetSize;
	}
	else{
	sheetName="bkg_"+stepSizes[stepSizes.length-1];
	}
	int sheetId;
	 sheetId =GameDisplay.activity.getResources().getIdentifier(sheetName, "drawable", GameDisplay.activity.getPackageName());
	
	GamePrefs.splitBitmap(GameDisplay.loadBitmapFromAssets(sheetId,false),tileSheet,14);
        playerUpFrames[0]=Bitmap.createScaledBitmap(tileSheet[0],tileSize,tileSize,true);
        playerUpFrames[1]=Bitmap.createScaledBitmap(tileSheet[1],tileSize,tileSize,true);
        playerDownFrames[0]=Bitmap.createScaledBitmap(tileSheet[2],tileSize,tileSize,true);
        playerDownFrames[1]=Bitmap.createScaledBitmap(tileSheet[3],tileSize,tileSize,true);
        playerLeftFrames[0]=Bitmap.createScaledBitmap(tileSheet[4],tileSize,tileSize,true);
        playerLeftFrames[1]=Bitmap.createScaledBitmap(tileSheet[5],tileSize,tileSize,true);
        playerRightFrames[0]=Bitmap.createScaledBitmap(tileSheet[6],tileSize,tileSize,true);
        playerRightFrames[1]=Bitmap.createScaledBitmap(tileSheet[7],tileSize,tileSize,true);
        wallBitmap=Bitmap.createScaledBitmap(tileSheet[8],tileSize,tileSize,true);
        goalBitmap=Bitmap.createScaledBitmap(tileSheet[9],tileSize,tileSize,true);
        boxBitmap=Bitmap.createScaledBitmap(tileSheet[10],tileSize,tileSize,true);
        boxOnGoalBitmap=Bitmap.createScaledBitmap(tileSheet[11],tileSize,tileSize,true);
        floorBitmap=Bitmap.createScaledBitmap(tileSheet[12],tileSize,tileSize,true);
        emptyTileBitmap=Bitmap.createScaledBitmap(tileSheet[13],tileSize,tileSize,true);
        computeLayout();
    }
	
	/**
	 * Lowers and saves the unlock count and clears noBestRecord, so the next play press starts the
	 * replay.
	 */
	public void spendLevelUnlock(){
	unlocksLeft--;
	GamePrefs.saveUnlockCount(unlocksLeft);
	onLevelChanged();
	noBestRecord = false;
	}
	
	/**
	 * After a finished or stopped replay, reloads the level and restarts at the first token;
	 * otherwise resumes where the replay was paused.
	 */
	public void startAutoSolve(){
        if (replayDone) {
            loadLevel(levelIndex);
            replayTimer=0.0F;
            solutionIndex=0;
            solutionRepeat=0;
            replayDone=false;
        }
        autoPlaying=true;
        updateAutoButtons();
    }
	
	/**
	 * Each frame it processes touches and the frame time and advances the 0.5-second sprite
	 * animation. Then, in play mode, it applies a swipe or a walk step; in hint mode, it plays a
	 * replay step when one is due.
	 */
	public void updateFrame(){
		super.handleTouch();
		GameDisplay.updateDeltaTime();
	if(playMode){
            frameTimer+=GameDisplay.frameTime;
            if (frameTimer > 0.5F) {
                frameTimer-=0.5F;
                playerFrame=1-playerFrame;
            } 
           
			
            // A swipe made mid-walk stays pending and is played once the walk ends.
            if (GameDisplay.swipeDirection!=-1) {
				if(!walkActive){
                playMove(GameDisplay.swipeDirection);
                GameDisplay.swipeDirection=-1;
				}
            }
            if (walkActive) {
                walkTimer+=GameDisplay.frameTime;
                // Subtracting rather than zeroing keeps the pace: a timer of 0.13 leaves 0.03
                // toward the next step.
                if (walkTimer > 0.1F) {
                    walkTimer-=0.1F;
                    // cameFromDir at the player's cell points one step nearer the target. The
                    // arrival check comes after the move, so the root's -1 is never used.
                    playMove(cameFromDir[playerRow][playerCol]);
                    walkStep++;
                    if (playerRow==walkTargetRow&&playerCol==walkTargetCol) {
                        stopWalk();
                    }
                }
            }
            
            
        } else {
        frameTimer+=GameDisplay.frameTime;
            if (frameTimer > 0.5F) {
                frameTimer -=0.5F;
                playerFrame =1-playerFrame;
            }
            if (autoPlaying) {
                replayTimer+=GameDisplay.frameTime;
                // One replay step per replayDelay; with a delay of 0.3 and a timer at 0.35, 0.05
                // carries over.
                if (replayTimer > replayDelay) {
                    replayTimer -=replayDelay;
                    playReplayStep();
                }
            }
        }
    }
        
	/**
	 * In play mode, logs the player's cell, facing, the box's cell and its destination under
	 * undoCount before anything moves. Replays skip the log, so the game saved at the checkpoint
	 * keeps its own history. Counts the push, then checks whether the level is solved.
	 */
	public void pushBox(){
	 int prevRow=playerRow;
        int prevCol=playerCol;
        if(playMode){
		undoFromCell[undoCount]=mapCols*prevRow+prevCol;
        undoDir[undoCount]=playerDir;
		}
        int newRow=dRow[playerDir]+prevRow;
        int newCol=dCol[playerDir]+prevCol;
        if(playMode){
		undoBoxFromCell[undoCount]=mapCols*newRow+newCol; // box is HERE (R,C)
		}
        int boxNewRow=dRow[playerDir]+newRow;
        int boxNewCol=dCol[playerDir]+newCol;
        if(playMode){
		undoBoxToCell[undoCount]=mapCols*boxNewRow+boxNewCol;
        undoCount++;
		}
        // The box must move out before the player's marker overwrites its cell.
        boardBoxes[boxNewRow][boxNewCol]=boardBoxes[newRow][newCol]; //move box logically
        boardBoxes[newRow][newCol]=boardBoxes[prevRow][prevCol]; // move player logically
        boardBoxes[prevRow][prevCol]=7; //clean up
        playerRow=newRow;
        playerCol=newCol;
        moveCount++;
        if (isSolved()) {
           onSolved();
        }
        SoundManager.playSound(SoundManager.moveSoundId);
	}
	/**
	 * In play mode, saves moveCount as the new best when there is none (-1) or the new count is
	 * lower, refreshes the best text and posts message 2 to the activity handler.
	 */
	void onSolved(){
	  if(playMode){
	 
	int bestMoves=GamePrefs.getLevelScore(levelIndex);
            if (bestMoves==-1||moveCount < bestMoves) {
                GamePrefs.saveLevelScore(levelIndex,moveCount);
            }
            updateBestText();
			Message msgLevel= Message.obtain();
			msgLevel.what=2;
			 GameDisplay.activity.handler.sendMessage(msgLevel);
            
        } else {
            // the replay reached the solved state
            replayDone=true;
            updateAutoButtons();
        }
	}
	
        /**
         * Blocks moves, then loads the next level. In play mode, loadLevel clears levelDone again
         * through resetLevelState.
         */
        public void advanceLevel(){
	levelDone = true;
        levelIndex++;
        setLevel(levelIndex);
    
	}
	

}
