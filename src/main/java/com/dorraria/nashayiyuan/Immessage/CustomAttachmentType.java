/*
 * Integer codes that tag each kind of custom chat message attachment.
 */
package com.dorraria.nashayiyuan.Immessage;

public interface CustomAttachmentType {
	
    int Guess = 1;
    int SnapChat = 2;
    int Sticker = 3;

    int RTS = 4;
    int RedPacket = 5;
    int OpenedRedPacket = 6;
}
