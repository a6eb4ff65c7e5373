package com.example.mywhaleai.puzzlegames;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view for one puzzle piece. All fields are public, and movable starts true.
 * correctX/correctY are the left and top margins (px) of the piece's place in the picture.
 */
public class PuzzlePiece extends AppCompatImageView {
    public int correctX;
    public int correctY;
    public int rowIndex;
    public int columnIndex;
    public boolean movable = true;
    public int pieceWidth;
    public int pieceHeight;

    public PuzzlePiece(Context puzzleContext) {
        super(puzzleContext);
    }
}
