package app;

/**
 * Flood-fills same-colour tiles joined up, down, left or right from a start tile, and clears
 * groups of three or more.
 */
public final class MatchFinder {

    private JewelCanvas board;
    private int rows;
    private int cols;
    private int[][] marked;
    private int groupSize;
    private boolean searching;

    /**
     * Constructs a new instance of the MatchFinder class
     */
    public MatchFinder(JewelCanvas board) {
		groupSize = 0;
        this.board = board;
        System.out.println( "..........init CheakSame" );
    }

    /**
     * Sets up the marked array with a fixed size of 9 rows and 8 columns.
     * @param   rows  Not used.
     * @param   cols  Not used.
     */
    protected final void initBoard(int rows, int cols)
    {
        // The arguments are ignored. The grid is always 9 rows by 8 columns, so board.board and
        // clearMarks must be at least that size.
        this.rows = 9;
        this.cols = 8;
        marked = new int[this.rows][this.cols];
        System.out.println("loadCheakSameArray DONE." );
        System.out.println((new StringBuffer()).append("Row ").append(this.rows).append(" Col ").append(this.cols).toString());
        
    }

	
	
    /**
     * Marks all the jewels connected in a group and compares the colour, if they are the same they are marked to be killed.	
	 *
     * @param   colour  The colour to compare against.
     * @param   xPos    The row of the jewel to start the group from.
     * @param   yPos    The column of the jewel to start the group from.	 
     */
    protected final void findGroup(int colour, int xPos, int yPos){

        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                // 999 means not reached. Only cells marked 1 belong to the group.
                marked[i][j] = 999;// reset all marks
            }
        }

        marked[xPos][yPos] = 1;// start from the chosen tile
		groupSize = 0;
        searching = true;

        // keep spreading the marks until a pass finds no more neighbours
        while (searching) {
            // count tallies neighbour hits in this pass, repeats included, so it rises while the
            // group grows. The loop stops on the first pass whose count equals the previous one.
            int count = 0;
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < cols; j++) {
                    if (board.board[i][j] == colour && marked[i][j] == 1) {
                        try {
                            if (j - 1 >= 0 && board.board[i][j - 1] == colour) {
                                marked[i][j - 1] = 1;
                                count++;
                            }
                            if (j + 1 <= cols - 1 && board.board[i][j + 1] == colour) {
                                marked[i][j + 1] = 1;
                                count++;
                            }
                            if (i - 1 >= 0 && board.board[i - 1][j] == colour) {
                                marked[i - 1][j] = 1;
                                count++;
                            }
                            if (i + 1 <= rows - 1 && board.board[i + 1][j] == colour) {
                                marked[i + 1][j] = 1;
                                count++;
                            }
                        } catch (Exception _ex) {
                        }
                    }
                }
            }

            if (count > 0 && count > groupSize) {
                searching = true;
            } else {
                if (groupSize == count) {

                    searching = false;
                }
            }
			
            groupSize = count;

        }//end while
		
        // The group size is recounted from the marks, because count is a hit tally, not a tile
        // count. The start tile is always marked, so the result is at least 1.
        int cnt = 0;

        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                if (marked[i][j] == 1) {
                    cnt++;
                }

            }
        }

        groupSize = cnt;

        // Three or more joined tiles are set to -1 in both the board and clearMarks, and raise the
        // multiplier.
        if (groupSize > 2) {
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < cols; j++) {
                    if (marked[i][j] == 1) {
                        board.board[i][j] = -1;

                        board.clearMarks[i][j] = -1;

                    }
                }
            }

            board.clearing = true;
			
            board.multiplier++;

            // The cap of 5 applies only while multiplierTicks is nonzero.
            if (board.multiplierTicks != 0) {
                //Limit the max multiplier to 5
                if (board.multiplier > 5) {
                    board.multiplier = 5;
                }
            }

            board.multiplierTicks = 0;
            board.comboActive = true;
            // The sound index is multiplier - 1, so the first match plays sound 0.
            board.playSound(board.multiplier - 1);
            board.addScore(groupSize);
        } else {

            // A group under three ends the combo and resets the multiplier to 0.
            board.comboActive = false;
            board.multiplierTicks = 0;
            board.multiplier = 0;
        }

        System.out.println("*****************************");
        System.out.println((new StringBuffer()).append("Total Count: ").append(groupSize).toString());
        System.out.println("*****************************");
    }
}
