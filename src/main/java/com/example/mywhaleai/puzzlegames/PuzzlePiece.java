package com.example.mywhaleai.puzzlegames;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view for one puzzle piece. All fields are public, and enabled starts true.
 */
public class PuzzlePiece extends AppCompatImageView {
    public int originalX;
    public int originalY;
    public int rowIndex;
    public int columnIndex;
    public boolean enabled = true;

    public PuzzlePiece(Context puzzleContext) {
        super(puzzleContext);
    }
}
