/*
 * Builds the header and entry cells of a tournament member table, choosing columns by layout code.
 * Layouts 1 to 4 have one column with the player's name. Layouts 5 to 7 have four: a place number
 * (only for payload type 2), the name, a round or rank status, and the prize of a finished player.
 * getCellSizes and isHighlighted describe the same columns for each layout.
 */
package app.tournament;

public final class TournamentRowModel extends CellFactory {
	@Override
	public final Frame createHeaderCell(int column, int layout) {
		Label label = null;
		switch(layout) {
		case 1:
		case 2:
		case 3:
		case 4:
			switch(column) {
			case 0:
				label = createLabel("_player", false, (Member)null);
				break;
			}
			break;
		case 5:
		case 6:
		case 7:
			switch(column) {
			case 0:
				// Only payload type 2 gets a header here, matching the place numbers its entry
				// cells show; otherwise the column header stays null.
				if(this.getContext().payload.type == 2) {
					label = createLabel("  ", false, (Member)null);
					label.setAlignment(6);
				}
				break;
			case 1:
				label = createLabel("_player", false, (Member)null);
				label.setAlignment(3);
				break;
			case 2:
				if(this.getContext().payload.type == 2) {
					label = createLabel("_status", false, (Member)null);
				} else {
					label = createLabel("_rank1", false, (Member)null);
				}

				label.setAlignment(6);
				break;
			case 3:
				label = createLabel("_prize", false, (Member)null);
				label.setAlignment(6);
			}
		}

		if(label != null) {
			// Header labels get the header colour; a null label is returned for unused columns.
			label.textColor = Resources.HEADER_COLOR;
		}

		return label;
	}

	@Override
	public final Frame createEntryCell(Member player, int column, int row, int layout) {
		// Status 3 marks a finished player; the flag is passed to the labels built from this
		// member.
		boolean completed = player.status == 3;
		Frame cell = null;
		String text = "";
		switch(layout) {
		case 5:
		case 6:
		case 7:
			switch(column) {
			case 0:
				if(this.getContext().payload.type == 2) {
					text = player.result != null && player.result.place != null?(new StringBuffer()).append(player.result.place).append(".").toString():"";
					cell = createLabel(text, completed, player);
				}
				break;
			case 1:
				cell = createLabel(player.name, completed, player);
				break;
			case 2:
				text = "";
				if(player.result != null && player.result.place != null) {
					int place = player.result.place.intValue();
					String suffix;
					// For type 2 the place maps to the round reached: place 6 falls in 5 to 8 and
					// gives "1/4 _finala (_playing)" for a player still in play. Place 1 gets no
					// suffix, and places above 64 leave the text empty, so the cell holds just a
					// space.
					if(this.getContext().payload.type == 2) {
						if(completed) {
							suffix = " (_completed)";
						} else {
							suffix = " (_playing)";
						}

						if(place == 1) {
							text = "_final (_winner)";
						} else if(place == 2) {
							text = (new StringBuffer()).append("_final").append(suffix).toString();
						} else if(place >= 3 && place <= 4) {
							text = (new StringBuffer()).append("1/2 _finala").append(suffix).toString();
						} else if(place >= 5 && place <= 8) {
							text = (new StringBuffer()).append("1/4 _finala").append(suffix).toString();
						} else if(place >= 9 && place <= 16) {
							text = (new StringBuffer()).append("1/8 _finala").append(suffix).toString();
						} else if(place >= 17 && place <= 32) {
							text = (new StringBuffer()).append("1/16 _finala").append(suffix).toString();
						} else if(place >= 33 && place <= 64) {
							text = (new StringBuffer()).append("1/32 _finala").append(suffix).toString();
						}
					} else {
						// Other types show the place as a rank, for example "3 _rank ".
						text = (new StringBuffer()).append(player.result.place).append(" _rank").toString();
					}

					cell = createLabel((new StringBuffer()).append(text).append(" ").toString(), completed, player);
				} else {
					// Without a place, only layout 5 shows "_playing", and only for an unfinished
					// player.
					cell = createLabel(layout == 5?(completed?"":"_playing"):"", completed, player);
				}
				break;
			case 3:
				StringBuffer buffer = new StringBuffer();
				// Only finished players get prize text; for others the cell stays null and is
				// filled by the empty label below.
				if(completed) {
					if(player.result.prizeAmount != null) {
						buffer.append(player.result.prizeAmount);
						// The unit comes from the tournament's prize currency. Values other than "jm"
						// and "chips" add no unit.
						text = TournamentUtil.getPrizeCurrency(getContext().payload);
						if("jm".equals(text)) {
							buffer.append(" ");
							buffer.append("JM");
						} else if("chips".equals(text)) {
							buffer.append(" ");
							buffer.append("_chips");
						}
					}

					// Parts are joined with ", ", so 100 JM plus an item named Cup reads "100 JM,
					// Cup".
					if(player.result.prizeItem != null) {
						if(buffer.length() > 0) {
							buffer.append(", ");
						}
						buffer.append(player.result.prizeItem.name);
					}

					if(player.result.extraPrizeAmount != null) {
						if(buffer.length() > 0) {
							buffer.append(", ");
						}

						buffer.append(player.result.extraPrizeAmount);
						text = TournamentUtil.getExtraPrizeCurrency(getContext().payload);
						if("jm".equals(text)) {
							buffer.append(" ");
							buffer.append("JM");
						} else if("chips".equals(text)) {
							buffer.append(" ");
							buffer.append("_chips");
						}
					}

					cell = createLabel(buffer.toString(), true, (Member)null);
					break;
				}
			}
			break;
		default:
			switch(column) {
			case 0:
				cell = createLabel(player.name, completed, player);
			}
		}

		// Any column not built above gets an empty label that carries the player, so every cell is
		// non-null and the rows sort by player.
		if(cell == null) {
			cell = createLabel("", completed, player);
		}

		cell.setAlignment(6);

		return cell;
	}

	@Override
	public final int[] getCellSizes(int layout) {
		// Layouts outside 1 to 7 get null sizes.
		int[] sizes = null;
		switch(layout) {
		case 1:
		case 2:
		case 3:
		case 4:
			sizes = new int[] {-200};
			break;
		case 5:
		case 6:
		case 7:
			sizes = new int[] {-201, -200, -201, -201};
		}

		return sizes;
	}

	@Override
	public final boolean isHighlighted(int column, int layout) {
		boolean highlighted;
		switch(layout) {
		case 1:
		case 2:
		case 3:
		case 4:
			// Only column 0 is highlighted in the one-column layouts.
			highlighted = column <= 0;
			break;
		case 5:
		case 6:
		case 7:
			highlighted = true;
			break;
		default:
			highlighted = super.isHighlighted(column, layout);
		}

		return highlighted;
	}
}
