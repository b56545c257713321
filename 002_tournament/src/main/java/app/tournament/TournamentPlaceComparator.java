/*
 * Orders members for a tournament table. Members with a place sort by ascending place and after
 * members without one. When neither has a place, the later time comes first. A null argument, or a
 * missing time on either side, compares as equal.
 */
package app.tournament;

public final class TournamentPlaceComparator implements ObjectComparator {
  @Override
  public int compare(Object o1, Object o2) {
  	int result = 0; 
  	if(o1 != null && o2!=null) {
  		Member player1 = (Member)o1;
  		Member player2 = (Member)o2;
      	Integer rank1 = null;
  		Integer rank2 = null; 
      	if(player1.result != null ) rank1 = player1.result.place;
      	if(player2.result != null ) rank2 = player2.result.place;
      	if(rank1 != null ) {
      		if( rank2 != null ) {
      			// Places 2 and 5 give -1, so place 2 is listed first.
      			result = rank1.intValue() > rank2.intValue() ? 1: ( rank1.intValue() < rank2.intValue() ? -1 : 0 );
      		} else result = 1;
      	}else if(rank2 != null ) result = -1;
      	else
      	{// neither has a place: the later time comes first
      		if ( player1.time != null && player2.time != null ) {
      			result = player1.time.longValue() > player2.time.longValue() ? -1 : ( player1.time.longValue() < player2.time.longValue() ? 1 : 0 );
      	 }
      		else result = 0; 
      	}
  	}
  	else result = 0; 
  	return result;
  }
}
