package com.game.tangguo;

import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;

/**
 * One piece on the board: its piece value (see GameManager), row, col, whether it is selected and
 * in which order. Ice and +time pieces show a mark over the candy, a selected one a ring.
 */
public class Sprit extends Sprite {
	GameManager game;
	int id;
	int background;
	int row;
	int col;
	int piece;
	float box;
	boolean select;
	// order of selection, 0 when not selected
	int index;
	Sprite ice, timer, selectMark;

	public Sprit(int piece, Texture2D texture, GameManager game) {
		// A null texture falls back to the first candy picture until setPiece sets the real one.
		super(texture != null ? texture : PubTexture2D.make(PubTextureManager.pictures[0]));
		this.game = game;
		ice = addMark(PubTextureManager.bingdong);
		timer = addMark(PubTextureManager.pic_action);
		selectMark = addMark(PubTextureManager.selectPic);
		// Called last, because setPiece shows or hides the marks made just above.
		setPiece(piece);
	}

	private Sprite addMark(String name) {
		Sprite s = Sprite.make(PubTexture2D.make(name));
		s.autoRelease();
		s.setVisible(false);
		addChild(s);
		return s;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setBackground(int background) {
		this.background = background;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getRow() {
		return row;
	}

	public void setCol(int col) {
		this.col = col;
	}

	public int getCol() {
		return col;
	}

	public void setBox(float box) {
		this.box = box;
		// The marks are fitted to one cell and centred in it.
		for (Sprite s : new Sprite[] { ice, timer, selectMark }) {
			s.setContentSize(box, box);
			s.setAutoFit(true);
			s.setPosition(box / 2, box / 2);
		}
	}

	public int getPiece() {
		return piece;
	}

	public void setPiece(int piece) {
		this.piece = piece;
		// An empty cell (piece 0) reads as normal and shows pictures[0].
		int colour = getPicBaseId();
		switch (getDj()) {
		case heng:
			setTexture(PubTexture2D.make(PubTextureManager.heng_pictures[colour]));
			break;
		case su:
			setTexture(PubTexture2D.make(PubTextureManager.su_pictures[colour]));
			break;
		case shi:
			setTexture(PubTexture2D.make(PubTextureManager.shi_pictures[colour]));
			break;
		case magic:
			setTexture(PubTexture2D.make(PubTextureManager.pic_magic));
			break;
		default:
			setTexture(PubTexture2D.make(PubTextureManager.pictures[colour]));
			break;
		}
		ice.setVisible(getDj() == GameManager.Daoju.ice);
		timer.setVisible(getDj() == GameManager.Daoju.time);
	}

	/** The candy's colour, 1 to 5; 0 for an empty cell or a colour bomb. */
	public int getPicBaseId() {
		return piece % 10;
	}

	public GameManager.Daoju getDj() {
		// piece / 10 + 1 undoes GameManager's (index - 1) * 10: 23 gives su, 50 gives magic, 0
		// gives normal.
		return GameManager.Daoju.values()[piece / 10 + 1];
	}

	public boolean isDie() {
		return piece == 0;
	}

	public boolean isMagic() {
		return getDj() == GameManager.Daoju.magic;
	}

	public boolean isSelect() {
		return select;
	}

	/** Selecting gives the next order number; deselecting clears it. */
	public void setSelect(boolean select) {
		// Selecting a piece that is already selected keeps its number.
		if (select && !this.select) {
			index = ++GameManager.selectCount;
		} else if (!select) {
			index = 0;
		}
		this.select = select;
		selectMark.setVisible(select);
	}

	public int getIndex() {
		return index;
	}

	public void resetIndex() {
		// Clears the number but leaves the piece selected.
		index = 0;
	}

	public String toXy() {
		return getPositionX() + "," + getPositionY();
	}

	/** A new random piece for a cell that was emptied. */
	public void randomBorthPic() {
		setPiece(game.randomPiece());
	}
}
