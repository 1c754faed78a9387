/*
 * Fixed-size grid of short values held in one flat array, where element (x, y) sits at index row *
 * y + x.
 */
package com.brimedex.doctor.report.storage;

public class BinMatrix {

	private int row = 0;
	private int col = 0;
	private short data[] = null;

	public BinMatrix(int row, int col) {
		this.row = row;
		this.col = col;
		this.data = new short[this.row * this.col];
	}

	public int col() {
		return this.col;
	}

	public int row() {
		return this.row;
	}

	public void setElement(int x, int y, short val) {
		int dataIndex = row * y + x;
		// x must be in 0 to row-1 and y in 0 to col-1. For example, with row 1 and col 4, element
		// (0, 3) is stored at index 3.
		if(x < 0 || x >= row || y < 0 || y >= col){
			throw new NullPointerException("Matrix operations across");
		}else{
			this.data[dataIndex] = val;
		}
	}

	public short[] getData(){
		return this.data;
	}

	public int size(){
		return this.data == null ? 0 : this.data.length;
	}

}
