/*
 * Models one chessboard square: its 3D object, a column string and a row, plus at most one piece
 * object attached as a child of the square's object so it is rendered with it.
 */
package com.zenvavio;

import rajawali.Object3D;

public class Square {
	
	/****** OBJECT PARAMETERS ******/
	private Object3D square;
	private Object3D piece;
	private int r;					// Square row
	private String c;				// Square column
	private String pos;				// Square position, column + row
	
	
	public Square(Object3D s, String c, int r, Object3D p){
		this(s,c,r);
		piece = p;
		this.square.addChild(this.piece);
	}

	public Square(Object3D s, String c, int r){
		this.square = s;
		this.r = r;
		this.c = c;
		// Position is the column text followed by the row, so "a" and 1 give "a1";
		// isInPosition(String) compares against this.
		this.pos = c + r;
		
		this.piece = null;
	}
	
	
	/****** -------------- GETTERS AND SETTERS --------------- ******/
	public void removePiece(){
		if(this.piece != null){
			this.square.removeChild(this.piece);
			this.piece = null;
		}
	}
	
	public void addPiece(Object3D p){
		// Detaching the old piece first keeps at most one piece child; passing null just clears
		// the square.
		this.removePiece();
		this.piece = p;
		if(p != null)
			this.square.addChild(this.piece);
	}
	
	public Object3D getPiece(){
		return this.piece;
	}
	
	public boolean isInPosition(String c, int r){
		return ((this.r == r) && (this.c.equals(c)));
	}
	
	public boolean isInPosition(String pos){
		return (this.pos.equals(pos));
	}
	
	public Object3D getObject3D(){
		return this.square;
	}
	
	public boolean isObject3D(Object3D o){
		return this.square.equals(o);
	}
	
	public String getColumn(){
		return this.c;
	}
	
	public int getRow(){
		return this.r;		
	}

	public String getPosition(){
		return this.pos;		
	}
}
