package com.talletia.zdm.mo;

/**
 * Package-private and declares no members.
 */
class PlaceholderMo
{
}
