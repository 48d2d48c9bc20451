// Stand-in for the nend SDK's video ad class: only its presence is checked.
package net.nend.android;

public class NendAdVideo {
}
