package app;

/**
 * Finds the connected group of equal block ids around a tapped cell and clears it when it has
 * three or more cells.
 */
public final class GemBoard {
	private int marked[][];
	private int count=0;
	private boolean isContinue;
	private int NoOfRow,NoOfCol;
	private GameCanvas gCanvas;
	public GemBoard(GameCanvas gcanvas){
		gCanvas=gcanvas;
		System.out.println("..........init CheakSame");
	}
	protected final void initBoard(int rows, int cols){
		NoOfRow=11;
		NoOfCol=8;
		// The grid is always 11 rows by 8 columns, whatever the arguments say.
		marked=new int [NoOfRow][NoOfCol];
		System.out.println("loadCheakSameArray DONE.");
		System.out.println("Row "+NoOfRow+ " Col "+NoOfCol);
	}
	protected final void selectBlock(int blockId, int row, int col){
		for(int k=0;k<NoOfRow;k++){
			for(int d=0;d<NoOfCol;d++){
				// 999 means not in the group. Only cells holding 1 count as members.
				marked[k][d]=999;
			}
		}
		int i;
		int j;
		marked[row][col]=1;
		count=0;
		isContinue=true;
		// grow the marked area until no new neighbour of the same block is found
		while(isContinue)
		{
			int scount=0;	//block same count
			for(i=0;i<NoOfRow;i++)
			{
				for(j=0;j<NoOfCol;j++)
				{
					if((gCanvas.grid[i][j]==blockId)&&(marked[i][j]==1) )
					{
						try
						{
							if((i-1)>=0 && (gCanvas.grid[i-1][j]==blockId))  { marked[i-1][j]=1;scount++;}
							if((i+1)<=(NoOfRow-1) && (gCanvas.grid[i+1][j]==blockId))  {marked[i+1][j]=1;scount++;}
							if((j-1)>=0 && (gCanvas.grid[i][j-1]==blockId)) {marked[i][j-1]=1;scount++;}
							if((j+1)<=(NoOfCol-1) && (gCanvas.grid[i][j+1]==blockId))  {marked[i][j+1]=1;scount++;}
						}catch (Exception e) {}
					}
				}
			}
			
			// The scount total never shrinks because marks are only added. When a pass finds the
			// same total as the last one, the group has stopped growing.
			if((scount>0)&&(scount>count))
			{
				isContinue=true;
			}
			else if(count==scount)
			{
				isContinue=false;
			}
			count=scount;
		}
		count=0;
		for(i=0;i<NoOfRow;i++){
			for(j=0;j<NoOfCol;j++){
				if(marked[i][j]==1)	count++;
			}
		}
		// A group of three or more is cleared by writing -1 to both arrays. The combo multiplier
		// rises by one each time, and is capped at 5 only while comboTimer is nonzero.
		if(count>2)
		{
			for(i=0;i<NoOfRow;i++){
				for(j=0;j<NoOfCol;j++){
					if(marked[i][j]==1){
						gCanvas.grid[i][j]= -1;
						gCanvas.clearMarks[i][j]=-1;
					}
				}
			}
			gCanvas.clearing=true;
			gCanvas.multiplier++;
			if(gCanvas.comboTimer!=0 && gCanvas.multiplier>5)	gCanvas.multiplier=5;
			gCanvas.comboTimer=0;
			gCanvas.multiplierActive=true;
			// With the cap the sound index runs from 0 to 4.
			gCanvas.playSound(gCanvas.multiplier-1);
			gCanvas.addScore(count);
		}
		else
		{
			// A group of one or two cells ends the combo.
			gCanvas.multiplierActive=false;
			gCanvas.comboTimer=0;
			gCanvas.multiplier=0;
		}
		System.out.println("*****************************");
		System.out.println("Total Count: "+count);
		System.out.println("*****************************");
	}
}
