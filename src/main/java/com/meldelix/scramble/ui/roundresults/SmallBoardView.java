/*
 * Draws a 4x4 mini board that shows one word's path across tiles and connector lines. setupBoard
 * puts letters on the tiles in a vertically mirrored order and fills mSparseArray, which maps each
 * pair of adjacent board indices to the connector image between them. setCurrentWord mirrors the
 * word's tile indices the same way and then shows the connectors between consecutive tiles. It
 * also highlights the used tiles, with the first tile marked as the start. setupBoard must run
 * before setCurrentWord, because mSparseArray is created there.
 */
package com.meldelix.scramble.ui.roundresults;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meldelix.scramble.paid.R;

import java.util.ArrayList;
import java.util.List;

public class SmallBoardView extends RelativeLayout{
  
  private static final int NUMBER_OF_ROWS = 4;
  private static final int NUMBER_OF_COLUMNS = 4;
  /**
   * The key does not depend on order: (5,1) and (1,5) both give 5<<16|1 = 327681, which lets a
   * connector be found for a path step in either direction.
   */
  private static int makeKey(int a, int b) {
    return (Math.max(a, b) << 16) | Math.min(a, b);
  }
  
  // Mirrors a board index vertically: row r becomes row 3 - r, the column stays.
  private static int reverseCoord(int oldCoord) {
    // For example, index 1 (row 0, col 1) maps to 13, and mapping 13 again gives back 1.
    int row = oldCoord/4;
    
    return (4-row-1)*4 + (oldCoord - row*4);
  }
  
  private SparseArray<ImageView> mSparseArray;
  private List<String> mLetters;
  private TypedArray rowNames, colNames, connectorRowNames;
  private List<SmallBoardTile> mTiles;

  public SmallBoardView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle); 

     initialize();
  }

  public SmallBoardView(Context context, AttributeSet attrs) {
    super(context, attrs);
     initialize();
  }
  
  public SmallBoardView(Context context) {
    super(context);
     initialize();
  }
  
  private void initialize() {
    LayoutInflater inflater = (LayoutInflater)
        getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.round_details_game_board, this);
    
    
    mTiles = new ArrayList<SmallBoardTile>();
  }
  
  public void setupBoard(List<String> letters){
    mLetters = letters;
    initTilesAndConnectors();
  }
  

  
  /**
   * Word indices use the same mirrored order as the letters, so they must be translated into view
   * positions before lookup.
   */
  public void setCurrentWord(List<Integer> usedTiles){
    List<Integer> translatedTiles = new ArrayList<Integer>();
    for (int i : usedTiles) {
      translatedTiles.add(reverseCoord(i));
    }
    
    activateConnectors(translatedTiles);
    setTileStates(translatedTiles);
  }
  
  private void initTilesAndConnectors(){
    mSparseArray = new SparseArray<ImageView>();
    rowNames = getResources().obtainTypedArray(R.array.rows);
    colNames = getResources().obtainTypedArray(R.array.cols);
    connectorRowNames = getResources().obtainTypedArray(R.array.c_rows);
    // With null letters no tile gets text or joins mTiles, but connectors are still mapped.
    int numTiles = mLetters == null ? 0 : mLetters.size();
    
    for(int row=0; row<NUMBER_OF_ROWS; ++row){
      LinearLayout layout = (LinearLayout) findViewById(rowNames.getResourceId(row, 0));
      for(int col=0; col<NUMBER_OF_COLUMNS; ++col){
        SmallBoardTile text = (SmallBoardTile) layout.findViewById(colNames.getResourceId(col, 0));
        if(text != null){
          int index = row*NUMBER_OF_COLUMNS + col;
         
          // Only tiles with a letter join mTiles, in view order, so with 16 letters mTiles index i
          // is the tile at view index i.
          if(index<numTiles){
            // The tile at view index 0 (top-left) shows letters[12], the first letter of the
            // bottom row in the letter list.
            text.setText(mLetters.get(reverseCoord(index)));
            mTiles.add(text);
          }
          
          ImageView connHor =(ImageView) text.findViewById(R.id.round_board_connector_horizontal);
          ImageView connVer =(ImageView) text.findViewById(R.id.round_board_connector_vertical);
          connHor.setVisibility(View.INVISIBLE);
          connVer.setVisibility(View.INVISIBLE);
          
          int hIndex = (row*NUMBER_OF_COLUMNS) + col;
          // Each tile's horizontal connector is keyed to the pair (index, index + 1), and the
          // range check drops only pairs outside 0 to 15.
          int hIndex2 = (row*NUMBER_OF_COLUMNS) + col + 1;

          if (hIndex < 16 && hIndex >= 0 && hIndex2 < 16 && hIndex2 >= 0) {
            mSparseArray.put(makeKey(hIndex, hIndex2), connHor);
          }

          int vIndex = (row*NUMBER_OF_COLUMNS) + col;
          // The vertical connector links a tile to the one below (index + 4), so the bottom row
          // stores none.
          int vIndex2 = ((row+1)*NUMBER_OF_COLUMNS) + col;

          if (vIndex < 16 && vIndex >= 0 && vIndex2 < 16 && vIndex2 >= 0) {
            mSparseArray.put(makeKey(vIndex, vIndex2), connVer);
          }
        } 
      }
    }
 
    // Diagonal connectors sit in a 3x3 grid of cells between tile rows, with two diagonals per
    // cell.
    for (int row=0; row<NUMBER_OF_ROWS-1; ++row){
    
      LinearLayout layout = (LinearLayout) findViewById(connectorRowNames.getResourceId(row, 0));  
      for (int col=0; col<NUMBER_OF_COLUMNS-1; ++col){ 
        
        RelativeLayout slayout = (RelativeLayout) layout.findViewById(colNames.getResourceId(col, 0));
        ImageView connBack =(ImageView) slayout.findViewById(R.id.round_board_connector_diag_back);
        ImageView connForward =(ImageView) slayout.findViewById(R.id.round_board_connector_diag_forward);
        connBack.setVisibility(View.INVISIBLE);
        connForward.setVisibility(View.INVISIBLE);

        // A back diagonal links the cell's top-right tile to its bottom-left tile, for example 1
        // and 4 for row 0, col 0.
        int bIndex = (row*NUMBER_OF_COLUMNS) + col + 1;
        int bIndex2 = ((row+1)*NUMBER_OF_COLUMNS) + col;

        if (bIndex < 16 && bIndex >= 0 && bIndex2 < 16 && bIndex2 >= 0) {
          mSparseArray.put(makeKey(bIndex, bIndex2), connBack);
        }

        // A forward diagonal links top-left to bottom-right, for example 0 and 5 for row 0, col 0.
        int dIndex = (row*NUMBER_OF_COLUMNS) + col;
        int dIndex2 = ((row+1)*NUMBER_OF_COLUMNS) + col + 1;

        if (dIndex < 16 && dIndex >= 0 && dIndex2 < 16 && dIndex2 >= 0) {
          mSparseArray.put(makeKey(dIndex, dIndex2), connForward);
        }
      }
    }
    // The typed arrays are obtained again on each call, so they are recycled here once the lookups
    // are done.
    rowNames.recycle();
    colNames.recycle();
    connectorRowNames.recycle();
  }

  private void activateConnectors(List<Integer> usedTiles){

    // Every connector is hidden first, so only the current word's connectors stay visible.
    for(int i=0; i<mSparseArray.size(); ++i){
      ImageView cur = mSparseArray.get(mSparseArray.keyAt(i));
      cur.setVisibility(View.INVISIBLE);
    }
    
    for(int i=0; i<usedTiles.size()-1; ++i){
      // Consecutive tiles that are not adjacent have no key, so no connector appears between them.
      int cur = makeKey(usedTiles.get(i), usedTiles.get(i+1));
      ImageView sv = mSparseArray.get(cur);
      if(sv!=null){
        sv.setVisibility(View.VISIBLE);
      }
    }
  }
  
  private void setTileStates(List<Integer> usedTiles){
    
    for(int i=0; i<mTiles.size(); ++i){
      mTiles.get(i).setTileFontColor(false, false);
    }
    
    if(usedTiles.size()>0){

      for(int val : usedTiles){
        // Indices with no lettered tile are skipped.
        if(val < mTiles.size()){
          mTiles.get(val).setTileFontColor(true, false);
        }
      }

      // The first tile is set again after the loop so the start-of-word background replaces the
      // plain highlight.
      mTiles.get(usedTiles.get(0)).setTileFontColor(true, true);
    }
  
  }

  public void setAllTileOffStates(int drawableId, int colorResId) {
    if (mTiles != null) {
      int numTiles = mTiles.size();
      for(int i = 0; i < numTiles; i++) {
        SmallBoardTile tile = mTiles.get(i);
        
        // A value of 0 or less leaves that part of the tile's off state as it is.
        if (drawableId > 0) {
          tile.setTileOffDrawable(drawableId);
        }
        if(colorResId > 0) {
          tile.setOffTextColor(colorResId);
        }
      }
    }
  }
}
