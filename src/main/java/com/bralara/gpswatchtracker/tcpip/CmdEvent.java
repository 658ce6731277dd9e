package com.bralara.gpswatchtracker.tcpip;

/**
 * Posted on EventBus by TcpCmd.sendCmd; SocketService writes cmd as one CRLF-terminated line.
 */
public class CmdEvent {
	public String cmd;
}
