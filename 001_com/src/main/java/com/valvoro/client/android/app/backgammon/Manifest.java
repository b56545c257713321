package com.valvoro.client.android.app.backgammon;

public final class Manifest {
	
    public static final class permission {
        public static final String C2D_MESSAGE="com.valvoro.client.android.app.backgammon.permission.C2D_MESSAGE";
    }
}
