/*
 * Plain holder for a cloud archive result: a status, a serial number and the archive text.
 */
package com.torlavio.sdk.verify;

/**
 * 云存档结果
 */
public class UGameArchive {
    /**
     * The tests expect 200 when a request succeeds and 400 when it fails.
     */
    private int status;
    private int serialNumber;
    private String gameArchive;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getGameArchive() {
        return gameArchive;
    }

    public void setGameArchive(String gameArchive) {
        this.gameArchive = gameArchive;
    }
}
