/*
 * Event naming a virus source code and, optionally, a list of package names or a public list of
 * FullScanSelectBean items.
 */
package com.zennolix.privacy.free.bean.event;

import com.zennolix.privacy.free.bean.FullScanSelectBean;

import java.util.LinkedList;

public class UnInstallEvent {
    /**
     * The -1 initializer never survives, since both constructors assign the source.
     */
    private int virusSource=-1;//病毒来源

    /**
     * Null when the one-argument constructor is used.
     */
    private LinkedList<String> pkgList;

    /**
     * Public and set by neither constructor, so it stays null until assigned.
     */
    public LinkedList<FullScanSelectBean> fullScanSelectList;

    public UnInstallEvent(int source) {
        this.virusSource = source;
    }

    public UnInstallEvent(LinkedList<String> pkgs , int source) {
        this.pkgList = pkgs;
        this.virusSource=source;
    }

    public LinkedList<String> getPkgList() {
        return pkgList;
    }

    public void setPkgList(LinkedList<String> pkgList) {
        this.pkgList = pkgList;
    }

    public int getVirusSource() {
        return virusSource;
    }

    public void setVirusSource(int virusSource) {
        this.virusSource = virusSource;
    }
}
