#!/bin/sh
# Stand-in for the RDA engine's shell launcher (rda.sh): runs rda.pl beside it with the same options.
case $0 in */*) dir=${0%/*} ;; *) dir=. ;; esac
exec perl "$dir/rda.pl" "$@"
