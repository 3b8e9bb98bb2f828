/*
 * Level-select scene showing 25 level tiles per page over four pages, with page arrows, a title
 * and page dots. The constructor loads and lays out the bitmaps once. refreshLevelPage then
 * rebinds the tiles to the current page's levels and marks solved ones from saved scores. Widget
 * events arrive in onUpdate, which turns the page or asks the activity to start a level.
 */
package sokoban.boxworld;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class LevelSelectScreen extends Scene {
	int currentPage;
	Bitmap[] levelTiles = new Bitmap[2];
	Bitmap[] pageDots = new Bitmap[2];
	Bitmap titleBitmap;
	Bitmap prevArrow;
	Bitmap nextArrow;
	Bitmap levelTile;
	Bitmap solvedLevelTile;
	int titleX;
	int titleY;
	int arrowX;
	int arrowY;
	int nextArrowX;
	int nextArrowY;
	int[] tileX = new int[25];
	int[] tileY = new int[25];
	int dotsY;
	int[] dotX = new int[4];

	public LevelSelectScreen() {
		// Widgets 0-24 are the tile slots, and 25 and 26 are the left and right arrows. Overlay 0
		// is the title and overlays 1-4 are the page dots.
		widgets = new LabelWidget[27];
		overlays = new Overlay[5];
		for (int i = 0; i < 25; i++) {
			widgets[i] = new LevelSelector();
		}
		for (int i = 25; i < widgets.length; i++) {
			widgets[i] = new LabelWidget();
		}
		for (int i = 0; i < overlays.length; i++) {
			overlays[i] = new Overlay();
		}
		showOverlay = true;
		Bitmap menuBackgroundBitmap = GameDisplay.loadBitmapFromAssets(
				R.drawable.menu_bkg, false);
		background = Bitmap.createScaledBitmap(menuBackgroundBitmap,
				GameDisplay.screenWidth, GameDisplay.screenHeight, true);
		// The unscaled source is released once the screen-sized copy exists, unless the scaling
		// returned the source itself.
		if (background != menuBackgroundBitmap) {
			menuBackgroundBitmap.recycle();
		}
		titleBitmap = GameDisplay.loadFittedBitmap(R.drawable.title,
				false);
		titleX = GameDisplay.centerOffsetX(titleBitmap);
		// On short screens the title sits one title height above the bottom-bar offset; a
		// 200-pixel title with a 100-pixel bar gives y -100, partly off screen. Otherwise it sits
		// 5% of its height below that offset.
		if (GameDisplay.isShortScreen) {
			titleY = -titleBitmap.getHeight();
		} else {
			titleY = (int) (titleBitmap.getHeight() * 0.05);
		}
		titleY = titleY + GameDisplay.bottomBarHeight;
		prevArrow = GameDisplay.loadFittedBitmap(
				R.drawable.level_btn_left_up, false);
		nextArrow = GameDisplay.loadFittedBitmap(
				R.drawable.level_btn_right_up, false);
		levelTile = GameDisplay.loadScaledResourceBitmap(
				R.drawable.btn_level0, 1.0f, 1.0f, false);
		solvedLevelTile = GameDisplay.loadScaledResourceBitmap(
				R.drawable.btn_level2, 1.0f, 1.0f, false);
		pageDots[0] = GameDisplay.loadFittedBitmap(
				R.drawable.level_page_point0, false);
		pageDots[1] = GameDisplay.loadFittedBitmap(
				R.drawable.level_page_point1, false);
		// The arrows sit 10% of the width in from each side, with their top two arrow heights
		// above the screen bottom.
		arrowX = (int) (GameDisplay.screenWidth * 0.1);
		nextArrowX = GameDisplay.screenWidth - arrowX - prevArrow.getWidth();
		if (GameDisplay.isShortScreen) {
			nextArrowY = arrowY = GameDisplay.screenHeight
					- prevArrow.getHeight() - prevArrow.getHeight();
		} else {
			nextArrowY = arrowY = GameDisplay.screenHeight
					- prevArrow.getHeight() - prevArrow.getHeight();
		}
		// Centers the dots vertically on the arrow row.
		dotsY = arrowY + prevArrow.getHeight() / 2
				- pageDots[0].getHeight() / 2;
		int dotSpacing = (int) (GameDisplay.screenWidth * 0.02);
		int dotsTotalWidth = pageDots[0].getWidth() * 4;
		// Centers four dots and three gaps across the width; with width 1080, dot 20 and gap 21,
		// the start is (1080-80-63)/2 = 468.
		int startX = (GameDisplay.screenWidth - dotsTotalWidth - dotSpacing * 3) / 2;
		for (int i = 0; i < 4; i++) {
			dotX[i] = (pageDots[0].getWidth() + dotSpacing) * i + startX;
		}
		int tileWidth = levelTile.getWidth();
		int tileHeight = levelTile.getHeight();
		int top;
		if (!GameDisplay.isShortScreen) {
			top = titleY + titleBitmap.getHeight();
		} else {
			top = GameDisplay.bottomBarHeight;
		}
		int areaWidth = GameDisplay.screenWidth;
		int areaHeight = arrowY - titleBitmap.getHeight() / 2 - top;
		// The horizontal budget is ten margins: three on the left, four between columns and three
		// on the right. With width 1080 and tile 150 the margin is 33, giving columns at 99, 282,
		// 465, 648 and 831. Vertically, six equal gaps surround the five rows.
		int gridMarginX = (areaWidth - tileWidth * 5) / 10;
		int gridMarginY = (areaHeight - tileHeight * 5) / 6;
		int startTileX = 3 * gridMarginX;
		int startTileY = top + gridMarginY;
		for (int i = 0; i < 25; i++) {
			int row = i / 5;
			int col = i % 5;
			tileX[i] = startTileX + col * (tileWidth + gridMarginX);
			tileY[i] = startTileY + row * (tileHeight + gridMarginY);
		}
		for (int i = 0; i < 25; i++) {
			widgets[i].setImage(levelTile, tileX[i], tileY[i]);
			widgets[i].setPressedImage(levelTile);
			widgets[i].attach(this, i);
		}
		widgets[25].setImage(prevArrow, arrowX, arrowY);
		widgets[25].attach(this, 1001);
		widgets[26].setImage(nextArrow, nextArrowX, nextArrowY);
		widgets[26].attach(this, 1002);
		overlays[0].setImage(titleBitmap, titleX, titleY);
		// Opens on the page holding the current level index; index 30 opens page 1.
		setPage(BoxWorldScene.levelIndex / 25);
		refreshLevelPage();
	}

	/**
	 * Codes 1001 and 1002 are the arrows; any other code is a tile slot index, which starts the
	 * 1-based level that the tile shows.
	 */
	@Override
	public void onUpdate(int eventCode) {
		switch (eventCode) {
		case 1001:
			// The arrows stop at page 0 and at page 3, the last of the four.
			if (currentPage > 0) {
				currentPage--;
				refreshLevelPage();
			}
			break;
		case 1002:
			if (currentPage < 3) {
				currentPage++;
				refreshLevelPage();
			}
			break;
		default:
			GameDisplay.activity.startLevel(((LevelSelector) widgets[eventCode]).levelIndex + 1);
			break;
		}
	}

	@Override
	public void drawAll(Canvas canvas) {
		super.drawAll(canvas);
	}

	public void refreshLevelPage() {
		for (int i = 0; i < 25; i++) {
			// Slot i on page p shows level index p*25+i. Scores are saved under the 1-based id,
			// hence the +1, and any positive score marks the level solved.
			int levelIndex = currentPage * 25 + i;
			LevelSelector selector = (LevelSelector) widgets[i];
			if (levelIndex < 100) {
				selector.setLevelIndex(levelIndex);
				selector.setLevel(levelIndex);
				if (GamePrefs.getLevelScore(levelIndex + 1) > 0) {
					widgets[i].setImage(solvedLevelTile, tileX[i], tileY[i]);
				} else {
					widgets[i].setImage(levelTile, tileX[i], tileY[i]);
				}
			}
		}
		// The current page's dot uses the second image and the others use the first.
		for (int i = 0; i < 4; i++) {
			if (i != currentPage) {
				overlays[i + 1].setImage(pageDots[0], dotX[i], dotsY);
			} else {
				overlays[i + 1].setImage(pageDots[1], dotX[i], dotsY);
			}
		}
	}

	public void setPage(int page) {
		currentPage = page;
	}

	/**
	 * Back from a level: a level solved meanwhile shows the second image.
	 */
	public void resume() {
		refreshLevelPage();
	}
}
