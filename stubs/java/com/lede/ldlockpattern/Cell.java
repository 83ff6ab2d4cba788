package com.lede.ldlockpattern;

/** Stands in for the lock-pattern library's cell: one dot of the 3x3 grid. */
public class Cell {
    private final int row;
    private final int column;

    Cell(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }
}
